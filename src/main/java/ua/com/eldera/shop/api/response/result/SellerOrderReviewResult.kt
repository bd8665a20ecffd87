/*
 * Models a paged list of seller-order reviews: each record groups an order, its seller, an
 * optional review, a feedback flag and offers, all nullable.
 */
package ua.com.eldera.shop.api.response.result

import com.google.gson.annotations.SerializedName
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.model.dto.SellerReview
import ua.com.eldera.shop.model.dto.orders.Order

data class SellerOrderReviewResult(
        val totalPages: Int = 0,
        val records: List<SellerOrderReview> = listOf()
) {
    data class SellerOrderReview(
            val order: Order? = null,
            val seller: Seller? = null,
            val review: SellerReview? = null,
            val showFeedback: Boolean = false,
            @SerializedName("goods")
            val offers: List<Offer>? = null
    )
}
