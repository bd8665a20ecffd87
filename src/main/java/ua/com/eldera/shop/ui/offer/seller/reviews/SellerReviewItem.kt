package ua.com.eldera.shop.ui.offer.seller.reviews

import ua.com.eldera.shop.api.response.result.GetSellerReviewsResponse
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.ViewType

/** One review of the seller, a row of the seller's reviews (of total). */
class SellerReviewItem(val total: Int, val review: GetSellerReviewsResponse.SellerReview) : AdapterItem {

    override fun id(): Any = review.id

    override fun type() = ViewType.SELLER_REVIEW
}
