/*
 * Presenter that drives a paged list of orders and the flow for getting a pickup queue ticket.
 * load checks login, shows cached orders if any page has arrived, then fetches page 0. loadOrders
 * merges each page into model.orders, the shared list every other method reads. model.total is -1
 * until a page arrives and bounds paging in onLoadMore. After each successful load, either the
 * pickpoint check or the queue guide runs. onGetQueueNumberClick stores
 * model.orderIdToGetQueueTicket, and the location and dialog callbacks look the order up by it
 * before calling getQueueTicket.
 */
package ua.com.eldera.shop.ui.orders

import android.location.Location
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.base.BasePresenter

class OrdersPresenter(userId: Int, model: OrdersModel = OrdersModel(userId)) : BasePresenter<OrdersModel, ListScreen>(model) {
    override fun load() {
        launch {
            if (model.isLoggedIn()) {
                // Cached orders are shown at once so the list is not blank while page 0 refreshes;
                // a total of -1 means no page has arrived yet.
                if (model.total != -1) showOrders(model.orders)
                loadOrders(0)
            } else {
                view?.showNotAuthorized()
            }
        }
    }

    /**
     * The in-memory flag is cleared and the saved flag is written before the guide is shown, so
     * later loads in this session skip it.
     */
    private fun showQueueGuideIfNeeded() {
        if (model.orders.any { it.queueInfo != null }) {
            model.showQueueGuide = false
            model.saveFlag("show_guide_queue", true)
            view?.showQueueGuide()
        }
    }

    /**
     * The premium banner is placed first only when there is at least one order, so an empty list
     * shows the empty state rather than a lone banner.
     */
    private fun showOrders(orders: List<Order>) {
        val itemList = mutableListOf<Any>()
        val ordersItems: List<OrderItem> = orders.map { OrderItem(it) }
        val isPremiumBannerVisible = !model.userInfo.premiumAvailable
        if (ordersItems.isNotEmpty() && isPremiumBannerVisible) {
            itemList.add(PremiumBannerItem)
        }
        itemList.addAll(ordersItems)
        if (itemList.isEmpty()) {
            view?.showEmpty()
        } else {
            view?.showItems(itemList)
        }
    }

    /**
     * Picks orders at the current pickpoint that have queue info but no ticket yet. With none it
     * shows an error, with exactly one it requests that ticket, and with two or more it does
     * nothing.
     */
    private suspend fun checkPickpoint(orders: List<Order>) = runSuspending {
        val pickpointOrders = orders.filter { it.delivery?.pickpoint?.id == model.pickpointId && it.queueInfo !=
            null && it.queueTicket == null }

        when {
            pickpointOrders.isEmpty() -> view?.showErrorResource(R.string.orders_queue_no_pickpoint)
            pickpointOrders.size == 1 -> getQueueTicket(pickpointOrders.first().id)
        }
    }

    private suspend fun getQueueTicket(orderId: Int, outside: Boolean? = null, comment: String? = null) = runSuspending {
        // Skips the call when isRequestAllowed refuses this key; finishRequest releases the key as
        // soon as the response arrives.
        if (!isRequestAllowed("getQueueTicket")) return@runSuspending
        view?.setLoading(true)
        val response = model.requestQueueTicket(orderId, outside, comment)
        finishRequest("getQueueTicket")
        // A null or false outside both count as shop.
        val place = if (outside == true) "car" else "shop"
        when (response) {
            is NetworkResult.Success -> {
                val ticket = response.data
                // The ticket is stored on the cached order, so the rebuilt list and later
                // checkPickpoint filters see it.
                model.orders.firstOrNull { it.id == orderId }?.queueTicket = ticket
                model.logOrderAction(orderId, place)
                showOrders(model.orders)
                view?.showQueueTicket(ticket)
            }
            is NetworkResult.RetailNetworkResult.UnsuccessfulError -> {
                // Codes 190 and 191 show the server's message; any other code is logged as
                // request_failure and shows the generic error.
                when (response.code) {
                    190 -> {
                        model.logOrderMessage("requests_limit", place)
                        view?.showRequestsLimitError(response.errorMessage)
                    }
                    191 -> {
                        model.logOrderMessage("shop_error", place)
                        view?.showErrorMessage(response.errorMessage)
                    }
                    else -> {
                        model.logOrderMessage("request_failure", place)
                        showError(R.string.request_failure)
                    }
                }
            }
            is NetworkResult.FailureError -> showError(R.string.request_failure)
            is NetworkResult.ConnectionError -> showError(R.string.common_no_internet)
        }
    }

    private suspend fun loadOrders(offset: Int) {
        // Calls made while isLoading is set are dropped, so repeated load-more triggers do not
        // fetch the same offset twice.
        if (isLoading) return
        // Reloading page 0 over existing data shows the refresh indicator; every other case shows
        // the full loader.
        if (model.orders.isNotEmpty() && offset == 0) showRefreshing() else showLoading()
        val result = model.loadOrders(offset)
        hideLoading()
        when (result) {
            is NetworkResult.Success -> {
                val data = result.data
                val records = data.records
                if (model.total == -1) {
                    model.orders.addAll(records)
                    showOrders(records)
                } else {
                    if (offset == 0) {
                        // A page-0 refresh merges rather than replaces. Records are walked in
                        // reverse, so each new one inserted at index 0 keeps server order.
                        // Example: with records [C,B,A] and cache [B,A], A and B are replaced in
                        // place and C is inserted, giving [C,B,A]. Cached orders missing from the
                        // response stay.
                        records.toList().asReversed().forEach {
                            val index = model.orders.indexOfFirst { order -> order.id == it.id }
                            if (index == -1) {
                                model.orders.add(0, it)
                            } else {
                                model.orders[index] = it
                            }
                        }
                        view?.showUpdatedOrders()
                        showOrders(model.orders)
                    } else {
                        model.orders.addAll(records)
                        showOrders(model.orders)
                    }
                }
                // onLoadMore compares the cached count with this total.
                model.total = data.total
                // The pickpoint check takes priority over the guide and looks only at this page's
                // records.
                when {
                    model.pickpointId != -1 -> checkPickpoint(records)
                    model.showQueueGuide -> showQueueGuideIfNeeded()
                }
            }
            is NetworkResult.RetailNetworkResult.UnsuccessfulError -> {
                // An empty server message falls back to the generic string.
                if (result.errorMessage.isEmpty()) showError(R.string.request_failure)
                else showError(result.errorMessage)
            }
            is NetworkResult.ConnectionError -> {
                // The full-screen connection error is used only when there is nothing to show;
                // otherwise a message keeps the list visible.
                if (model.orders.isEmpty()) showConnectionError()
                else showError(R.string.common_no_internet)
            }
            is NetworkResult.FailureError -> showError(R.string.request_failure)
        }
    }

    fun onFromCarQueueTicketChosen(comment: String) {
        launch {
            model.orders.firstOrNull { it.id == model.orderIdToGetQueueTicket }?.let {
                model.logOrderEvent(it.id, "car")
                getQueueTicket(it.id, true, comment)
            }
        }
    }

    fun onFromShopQueueTicketChosen() {
        launch {
            model.orders.firstOrNull { it.id == model.orderIdToGetQueueTicket }?.let {
                model.logOrderEvent(it.id, "shop")
                getQueueTicket(it.id)
            }
        }
    }

    fun onGetQueueNumberClick(orderId: Int) {
        launch {
            model.orders.firstOrNull { it.id == orderId }?.let {
                // Both branches remember the order for the later callbacks. At the user's
                // pickpoint, it asks about an outside queue or requests directly; otherwise the
                // pickpoint queue screen is shown.
                if (it.delivery?.pickpoint?.id == model.pickpointId) {
                    model.logOrderView(orderId)
                    model.orderIdToGetQueueTicket = orderId
                    if (it.queueInfo?.enableOutsideQueue == true) view?.showOutsideQueueDialog()
                    else getQueueTicket(it.id)
                } else {
                    model.logOrderView(orderId)
                    model.orderIdToGetQueueTicket = orderId
                    view?.showPickpointQueue()
                }
            }
        }
    }

    fun onLoadMore() {
        launch {
            // The next page starts at the number of loaded orders. With total -1, size < -1 is
            // false, so nothing loads.
            if (model.orders.size < model.total) loadOrders(model.orders.size)
        }
    }

    /**
     * Works on the remembered order and returns silently if it is gone or has no queue info.
     * distanceTo gives metres: with a radius of 200, a distance of 150 proceeds and 250 logs
     * too_far.
     */
    fun onLocationReceived(currentLocation: Location) {
        launch {
            val order = model.orders.firstOrNull { it.id == model.orderIdToGetQueueTicket } ?: return@launch
            val queueInfo = order.queueInfo ?: return@launch
            val shopLocation = Location("shop").apply {
                latitude = queueInfo.latitude
                longitude = queueInfo.longitude
            }
            val distance = currentLocation.distanceTo(shopLocation)
            if (distance < queueInfo.radius) {
                if (queueInfo.enableOutsideQueue) view?.showOutsideQueueDialog()
                else getQueueTicket(order.id)
            } else {
                model.logOrderMessage("too_far", "none")
                view?.showErrorResource(R.string.orders_get_queue_distance_error)
            }
            h.a.a.b("distance to shop - $distance m")
        }
    }

    /**
     * Replaces the cached order with the same id, ignores unknown ids and does not redraw the
     * list.
     */
    fun updateOrder(order: Order) {
        model.orders.indexOfFirst { it.id == order.id }.let { index ->
            if (index != -1) model.orders[index] = order
        }
    }

    /**
     * Returns to the first-load state, so the next successful load appends its page as-is instead
     * of merging.
     */
    fun resetOrders() {
        model.apply {
            total = -1
            orders.clear()
        }
    }
}
