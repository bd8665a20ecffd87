/*
 * Holds paged offer comments: a total page count plus records, each pairing an Offer with a
 * Comment.
 */
package ua.com.eldera.shop.api.response.result

import com.google.gson.annotations.SerializedName
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.model.dto.Offer

data class OfferCommentsResult(
    val totalPages: Int = 0,
    val records: List<OfferComment> = listOf()
) {

    data class OfferComment(
        @field:SerializedName("goods") val offer: Offer? = null,
        val comment: Comment? = null
    )
}
