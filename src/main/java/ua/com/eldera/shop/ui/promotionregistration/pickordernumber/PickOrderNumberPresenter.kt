/*
 * Loads the user's orders page by page into the model and tells the view what to show. loadData
 * starts with the first page or redraws cached orders, loadMore asks for the next page, and
 * loadOrders drops requests past the total or while one is running.
 */
package ua.com.eldera.shop.ui.promotionregistration.pickordernumber

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.screen.orders.OrderListItems
import ua.com.eldera.shop.ui.base.BasePresenter

class PickOrderNumberPresenter(
        model: PickOrderNumberModel = PickOrderNumberModel()
) : BasePresenter<PickOrderNumberModel, PickOrderNumberView>(model) {

    override fun loadData() {
        if (model.isLoggedIn()) {
            if (model.orders.isEmpty()) {
                loadOrders(offset = 0)
            } else {
                updateView()
            }
        } else {
            view?.showAuth()
        }
    }

    fun loadMore() {
        // With total still -1 this is false, so no extra page is requested before the first load
        // succeeds.
        if (model.orders.size < model.total) {
            loadOrders(offset = model.orders.size)
        }
    }

    private fun loadOrders(offset: Int) =
            launchSafely {
                // Because && binds tighter than ||, offset 0 is always allowed unless a load is
                // running; with total 40 and 40 orders held, offset 40 is skipped. The isLoading
                // check stops repeated scroll callbacks from starting overlapping requests.
                if (offset != 0 && offset >= model.total || isLoading()) {
                    return@launchSafely
                }
                showProgress()
                val result = model.fetchOrders(offset)
                hideProgress()
                when (result) {
                    is ApiResult.Success -> {
                        // Pages are appended in arrival order; on either error branch the list and
                        // total are left unchanged and only a message is shown.
                        model.orders += result.data.records
                        model.total = result.data.total
                        updateView()
                    }
                    is ApiResult.NetworkError -> showMessage(R.string.common_no_internet)
                    is ApiResult.Failure -> showMessage(R.string.request_failure)
                }
            }

    override fun updateView() {
        if (model.orders.isEmpty()) {
            view?.showEmpty()
        } else {
            view?.showOrders(model.orders.map { OrderListItems.OrderItem(it) })
        }
    }

}
