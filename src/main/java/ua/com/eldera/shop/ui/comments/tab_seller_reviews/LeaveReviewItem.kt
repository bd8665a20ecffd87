/*
 * A row inviting a review of a seller's order, laid out with R.layout.comment_review_leave_holder.
 * isSameItem needs the whole review record to be equal.
 */
package ua.com.eldera.shop.ui.comments.tab_seller_reviews

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.SellerOrderReviewResult
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class LeaveReviewItem(
    val sellerOrderReview: SellerOrderReviewResult.SellerOrderReview
) : ListItem2 {
    override val type: Int
        get() = R.layout.comment_review_leave_holder

    override fun isSameItem(other: ListItem2): Boolean =
        other is LeaveReviewItem
                && sellerOrderReview == other.sellerOrderReview

    /**
     * Compares the order, seller and review ids, the feedback flag and the number of offers.
     * Because of ?., two missing values compare equal: orders null on both sides give null ==
     * null, which is true.
     */
    override fun hasSameContent(other: ListItem2): Boolean =
        other is LeaveReviewItem
                && sellerOrderReview.order?.id == other.sellerOrderReview.order?.id
                && sellerOrderReview.seller?.id == other.sellerOrderReview.seller?.id
                && sellerOrderReview.review?.id == other.sellerOrderReview.review?.id
                && sellerOrderReview.showFeedback == other.sellerOrderReview.showFeedback
                && sellerOrderReview.offers?.size == other.sellerOrderReview.offers?.size
}
