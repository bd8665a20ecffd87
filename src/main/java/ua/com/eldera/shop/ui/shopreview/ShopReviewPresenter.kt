/*
 * Drives a screen where the user reviews the shop for one order. loadData chooses what to show
 * from state kept on the model: an already-sent notice, a login prompt, or the order with its shop
 * reviews. The order and the reviews are fetched from the server only when the model has not
 * stored them yet. onSendReviewClick posts the review, marks it as sent, and shows a matching
 * saved notification. Each request runs in a launched block between showProgress and hideProgress,
 * and returns early if a load is already in progress.
 */
package ua.com.eldera.shop.ui.shopreview

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.ui.base.BasePresenter

class ShopReviewPresenter(orderId: Int, model: ShopReviewModel = ShopReviewModel(orderId)) :
    BasePresenter<ShopReviewModel, ShopReviewView>(model) {

    private fun loadOrderInfo() = launch {
        // don't need a new request if we already loading
        if (isLoadDataInProgress) return@launch

        showProgress()
        // The saved "orders_hash" string is sent along with the order id.
        val hash = model.restoreString("orders_hash")
        val response = model.fetchOrder(model.orderId, hash)

        hideProgress()

        when (response) {
            is ApiResult2.Success -> {
                val order = response.data
                // Storing the order here makes the next loadData take the else branch instead of
                // fetching again.
                model.apply { this.order = order }

                // Comparing with true makes a null serviceReview act like false, so that order
                // goes to the already-reviewed branch.
                if (order.serviceReview == true) {
                    // if order available for service review
                    // just show it and load shop reviews
                    view?.showOrder(order)
                    loadShopReview()
                } else {
                    // if not that means that we already left a review
                    view?.showOrderReviewForm(order.id)
                    view?.showCommentAdded()
                }
            }
            // set error state into view
            is ApiResult2.Error -> showServerError()
            is ApiResult2.ConnectionError -> showEmptyState()
        }
    }

    private fun loadShopReview() = launch {
        // don't need a new request if we already loading
        if (isLoadDataInProgress) return@launch

        showProgress()
        val response = model.getReviews(model.orderId)
        hideProgress()

        when (response) {
            is ApiResult2.Success -> {
                // If records is empty, shopReviews stays empty, so the next loadData requests
                // reviews again.
                model.shopReviews = response.data.records
                view?.showShopReviews(model.shopReviews)
            }
            is ApiResult2.Error -> view?.showError()
            is ApiResult2.ConnectionError -> view?.showNoInternet()
        }
    }

    override fun loadData() {
        // The order of branches matters: the sent notice is checked before login, and login is
        // checked before any order fetch.
        when {
            model.showCommendAdded -> view?.showCommentAdded()
            !model.isUserLoggedIn -> view?.showNotLoggedIn()
            model.order == null -> loadOrderInfo()
            else -> {
                model.order?.also { view?.showOrder(it) }

                if (model.shopReviews.isEmpty()) {
                    loadShopReview()
                } else {
                    view?.showShopReviews(model.shopReviews)
                }
            }
        }
    }

    fun onSendReviewClick(mark: String, comment: String, additionalFields: Map<String, String>) = launch {
        // don't need a new request if we already loading
        if (isLoadDataInProgress) return@launch

        showProgress()
        val response = model.postReview(model.orderId, mark, comment, additionalFields)
        hideProgress()

        when (response) {
            is ApiResult2.Success -> {
                // After this flag is set, loadData shows only the comment-added state.
                model.showCommendAdded = true

                // Matches data type "shop_review" and an id equal to the order id as text, for
                // example "42" for order 42. With no match, nothing is saved or shown.
                val savedNotification = model.getNotifications().firstOrNull {
                    it.data["type"] == "shop_review"
                            && it.data["id"] == model.orderId.toString()
                }

                savedNotification?.run {
                    model.saveNotification(this)
                    view?.showNotification(this)
                }

                view?.showReviewSent()
            }
            is ApiResult2.Error -> showErrorCode(R.string.request_failure)
            is ApiResult2.ConnectionError -> showErrorCode(R.string.common_no_internet)
        }
    }
}
