package ua.com.eldera.shop.ui.offer.seller.reviews

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.response.result.GetSellerReviewsResponse
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.ui.offer.seller.SellerHeader

/**
 * Lists the seller's reviews under the seller's row a page at a time: the first page loads when no total is known
 * yet, the next one as the list reaches its end while more remain, and what is held shows again on a resume. A
 * seller with no reviews gets the empty screen.
 */
class SellerReviewsPresenter(seller: Seller, model: SellerReviewsModel = SellerReviewsModel(seller)) :
    BasePresenter<SellerReviewsModel, SellerReviewsView>(model) {

    /** The seller's row (its rating doesn't lead here again), then the reviews held, or the first page. */
    override fun loadData() {
        view?.addSellerItem(SellerHeader(model.seller, false))
        if (model.total == -1) loadReviews() else showReviews()
    }

    /** Before the first page (total -1) and once every review is held, no page is asked for. */
    fun loadNextPage() {
        if (model.reviews.size >= model.total) return
        loadReviews()
    }

    fun onAskQuestionClick() {
        if (model.seller.isShowFeedback()) view?.openQuestion(model.seller)
    }

    fun onInfoClick() {
        model.seller.description?.takeIf { it.isNotEmpty() }?.let { view?.showInfo(it) }
    }

    private fun loadReviews() {
        if (isLoading) return
        isLoading = true
        view?.setProgressVisible(true)
        // The offset is the count already held: with 20 loaded, the next page starts at 20.
        model.loadReviews(model.seller.name, model.reviews.size, object : ApiCallback<GetSellerReviewsResponse> {
            override fun onSuccess(response: GetSellerReviewsResponse) {
                val result = response.result
                if (response.isSuccessResult() && result != null) {
                    // An empty page caps the total at what is held, so that no further page is asked for.
                    model.total = if (result.records.isEmpty()) model.reviews.size else result.total
                    model.reviews.addAll(result.records)
                    showReviews()
                } else {
                    showRequestFailure()
                }
            }

            override fun onFailure() = showRequestFailure()

            override fun onComplete() = showNoInternet()

            override fun onFinish() {
                isLoading = false
                view?.setProgressVisible(false)
            }
        })
    }

    private fun showReviews() {
        if (model.total == 0) {
            view?.showFeedbackFragment()
        } else {
            // The count row stands once more than four reviews are held.
            if (model.reviews.size > 4) view?.addReview(SellerReviewEntry(model.total))
            view?.showItems(model.reviews.map { SellerReviewItem(model.total, it) })
        }
        view?.showTotal(model.total)
    }
}
