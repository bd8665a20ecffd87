/*
 * Loads a seller's reviews page by page and pushes them to the view. Each resume re-adds the
 * header and then either starts the first load or redraws the cached reviews. Scrolling to the end
 * loads further pages until the loaded count reaches the server total, and the click handlers
 * forward seller data to the view.
 */
package ua.com.eldera.shop.screen.offer.seller.reviews

import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.model.SellerReview
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.screen.offer.seller.SellerHeaderItem
import ua.com.eldera.shop.ui.base.BasePresenter

class SellerReviewsPresenter(seller: Seller, model: SellerReviewsModel = SellerReviewsModel(seller)) : BasePresenter<SellerReviewsModel, SellerReviewsView>(model) {

    override fun onResumeData() {
        view?.addHeaderItem(SellerHeaderItem(model.seller, false))
        if (model.total == -1) {
            loadReviews()
        } else {
            showReviewsList(model.reviews)
        }
    }

    private fun loadReviews() {
        launch {
            // Skips a new request while one is in flight. Because the offset is the number of
            // reviews already held, 20 loaded reviews make the next request start at 20.
            if (isLoading()) return@launch
            showLoading()

            val items = model.loadReviews(model.seller.name, model.reviews.size)
            hideLoading()
            when (items) {
                is ApiResult.Success -> {
                    val response = items.data
                    model.total = response.total
                    val goods = response.records
                    model.reviews.addAll(goods)
                    showReviewsList(goods)
                    // The counter row is added only once more than four reviews are loaded.
                    if (model.reviews.size > 4) view?.addCounterItem(ReviewsCounterItem(model.total))
                }
                is ApiResult.NetworkError -> {
                    view?.showNetworkError()
                }
                is ApiResult.Failure -> {
                    view?.showError()
                }
            }
        }
    }

    private fun showReviewsList(list: List<SellerReview>) {
        if (model.total == 0) {
            view?.showEmpty()
        } else {
            view?.showReviews(list.map { ReviewItem(model.total, it) })
        }
        view?.setTotal2(model.total)
    }

    fun onWriteFeedbackClick() {
        if (model.seller.isShowFeedback) view?.openQuestion(model.seller)
    }

    fun onSellerInfoClick() {
        view?.showDescription(model.seller.description)
    }

    fun onScrolledToEnd() {
        // With total 45 and 45 loaded this returns. Before the first page, total is -1, so 0 >= -1
        // returns here as well.
        if (model.reviews.size >= model.total) return
        loadReviews()
    }
}
