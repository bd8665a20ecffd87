package ua.com.eldera.shop.ui.offer.seller.reviews

import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.ui.offer.seller.SellerHeader

/**
 * The seller's reviews as SellerReviewsPresenter drives them: the seller's row, the reviews' count row and the
 * reviews, the loading row of the next page, the total for the list's counter, the seller's info, the question to
 * the seller, and the empty screen of a seller with no reviews.
 */
interface SellerReviewsView {

    fun setProgressVisible(visible: Boolean)

    fun addReview(item: SellerReviewEntry)

    fun addSellerItem(item: SellerHeader)

    fun openQuestion(seller: Seller)

    fun showInfo(text: String)

    fun showItems(items: List<SellerReviewItem>)

    fun showFeedbackFragment()

    fun showTotal(total: Int)
}
