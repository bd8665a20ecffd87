/*
 * Holds one page of personal offers together with the total count, the page count and the current
 * page number. Records defaults to an empty list. Every offer field except id is var, so an offer
 * can be changed in place after parsing.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.model.dto.Content
import java.util.Date

data class PersonalOffersResult(
        val total: Int,
        val totalPages: Int,
        val currentPage: Int,
        val records: List<PersonalOffer> = listOf()
) {
    data class PersonalOffer(
            val id: Int,
            var title: String,
            var description: String,
            var img: String,
            var isRead: Boolean,
            var href: String,
            var content: Content?,
            var promoCode: String?,
            var wasInteracted: Boolean,
            var campaignName: String?,
            var campaignId: String?,
            var date: Date,
            var actionName: String?
    )
}
