/*
 * Shows a user's orders and lets them request queue tickets at the shop. Orders are fetched a page
 * at a time into the model's shared list: a fetch at offset 0 refreshes the list, a nonzero offset
 * appends a page, and the presenter turns the list into adapter items. A ticket request starts
 * with onGetQueueNumberClick or onGroupQueueRequested, which set ticketOrderId and tickets in the
 * model. The location then arrives in onLocationReceived, which checks the distance to the shop
 * before it requests a single ticket or a group of tickets.
 */
package ua.com.eldera.shop.ui.ordersxl

import android.location.Location
import kotlinx.coroutines.coroutineScope
import timber.log.Timber
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.model.dto.orders.OrderXl
import ua.com.eldera.shop.ui.base.BasePresenter

class OrdersPresenter(userId: Int, model: OrdersModel = OrdersModel(userId)) : BasePresenter<OrdersModel, OrdersView>(model) {
    override fun load() {
        launchTask {
            if (isLoading) showLoading()
            // A missing orders_hash ends the load with a hint, but only when no load is running;
            // while one runs, the else branch still starts another load.
            if (!isLoading && model.getString("orders_hash").isNullOrEmpty()) view?.showNoOrdersHint()
            else {
                // A total of -1 means nothing has been loaded yet (see clearOrders), so the orders
                // already in the list are shown only after an earlier load.
                if (model.total != -1) showOrders()
                loadOrders(0)
            }
        }
    }

    // load

    private fun loadOrders(offset: Int) {
        launchTask {
            // Stops a second fetch while one is still running, such as a repeated loadNextPage
            // call during scrolling.
            if (isLoading) return@launchTask
            isLoading = true
            // The indicator depends on the state: full loading when nothing is shown yet, a
            // progress row for a next page, and the pull-to-refresh spinner for a refresh.
            when {
                model.orders.isEmpty() -> showLoading()
                offset != 0 -> showPaginationProgress()
                else -> view?.setRefreshing(true)
            }
            val result = model.fetchOrders(model.getString("orders_hash"), offset)
            view?.setRefreshing(false)
            hideLoading()

            when (result) {
                is NetworkResult.Success -> {
                    val records = result.data.records

                    when {
                        // Checked before total is updated at the end of this branch, so this case
                        // runs only on the first load after clearOrders.
                        model.total == -1 -> {
                            model.orders.addAll(records)
                            showOrders(offset, records)
                        }

                        // On a refresh, fetched orders are merged by id. Known ones are replaced
                        // in place, and new ones are inserted at index 0, last first, so several
                        // new orders keep the response's order.
                        offset == 0 -> {
                            // For records [7, 5] where 5 is already listed and 7 is new, 5 is
                            // replaced at its index and then 7 is put at index 0.
                            for (order in records.toList().asReversed()) {
                                val index = model.orders.indexOfFirst { it.id == order.id }

                                if (index == -1) model.orders.add(0, order)
                                else model.orders[index] = order
                            }
                            view?.refreshOrders()
                            showOrders()
                        }

                        else -> {
                            // Only the new page goes to showOrders, so the banner is not added
                            // again and the view gets just the page's items.
                            model.orders.addAll(records)
                            showOrders(offset, records)
                        }
                    }

                    model.total = result.data.total
                    if (model.showQueueGuide) showQueueGuideIfAvailable()
                }

                is NetworkResult.Failure -> handleFailure()

                is NetworkResult.ConnectionError -> {
                    // The full network error screen appears only when there is nothing to show;
                    // otherwise the shown list stays and a message is shown.
                    if (model.orders.isEmpty()) handleNetworkError()
                    else showMessageRes(R.string.common_no_internet)
                }
            }
            hideLoading()
        }
    }

    /**
     * With no arguments, it rebuilds items for the whole list as a first page, so the banner can
     * appear at the top.
     */
    private fun showOrders(offset: Int = 0, records: List<OrderXl> = model.orders) {
        val items = mutableListOf<OrdersItem>()
        // A null user also counts as premium not available, so the banner is shown.
        val premiumNotAvailable = model.user?.premiumAvailable != true

        if (records.isNotEmpty() && premiumNotAvailable && offset == 0) {
            items.add(OrdersItem.Banner)
        }

        records.forEach {
            // A message from the last group ticket request is attached to the order with the
            // matching id, if there is one.
            val ticket = model.groupQueueTickets?.firstOrNull { group -> group.orderId == it.id }?.message
            // Marks orders that have queue info but no ticket yet. A ticket stored later clears
            // this flag on the next rebuild.
            val needQueueTicket = it.queueInfo != null && it.queueTicket == null

            items.add(OrdersItem.OrderItem(it, needQueueTicket, ticket, false))
        }

        // The banner is added only when records is not empty, so empty records always lead to the
        // empty state.
        if (items.isEmpty()) view?.showEmptyOrders()
        else view?.showOrderItems(items)
    }

    /**
     * Shown at most once: the model flag is turned off and the show_guide_queue key is stored.
     */
    private fun showQueueGuideIfAvailable() {
        if (model.orders.any { it.queueInfo != null }) {
            model.showQueueGuide = false
            model.putBoolean("show_guide_queue", true)
            view?.showQueueGuide()
        }
    }

    /**
     * Resets to the first-load state, so the next successful fetch appends instead of merging by
     * id.
     */
    fun clearOrders() {
        model.apply {
            total = -1
            orders.clear()
        }
    }

    // queue ticket

    suspend fun getQueueTicket(orderId: Int, outside: Boolean? = null, comment: String? = null) {
        coroutineScope {
            // Uses the same loading key as getQueueTickets, so a single request and a group
            // request cannot run at once.
            if (!tryAddLoading("load_get_queue_ticket")) return@coroutineScope

            view?.setQueueLoading(true)
            val result = model.fetchQueueTicket(orderId, outside, comment, model.getString("orders_hash"))
            removeLoading("load_get_queue_ticket")
            // Only outside == true counts as a car request; null and false are both logged as
            // shop.
            val useCarEventType = if (outside == true) "car" else "shop"

            when (result) {
                is NetworkResult.Success -> {
                    val data = result.data
                    // Storing the ticket on the order means the rebuild below no longer asks for a
                    // ticket for it.
                    model.orders.firstOrNull { it.id == orderId }?.queueTicket = data
                    model.logOrderAction(orderId, useCarEventType)

                    showOrders()
                    view?.showQueueTicket(data)
                }

                is NetworkResult.Failure -> {
                    when (result.code) {
                        // too many ticket requests
                        190 -> {
                            model.logOrdersEvent("requests_limit", useCarEventType)
                            view?.showRequestsLimit(result.errorMessage)
                        }
                        // error reported by the shop
                        191 -> {
                            model.logOrdersEvent("shop_error", useCarEventType)
                            view?.showShopError(result.errorMessage)
                        }
                        else -> {
                            model.logOrdersEvent("request_failure", useCarEventType)
                            showMessageRes(R.string.request_failure)
                        }
                    }
                }

                is NetworkResult.ConnectionError -> showMessageRes(R.string.common_no_internet)
            }
        }
    }

    suspend fun getQueueTickets(orderIds: List<Int>) {
        launchTask {
            if (!tryAddLoading("load_get_queue_ticket")) return@launchTask

            view?.setQueueLoading(true)
            val result = model.fetchGroupQueueTickets(orderIds, model.getString("orders_hash"))
            removeLoading("load_get_queue_ticket")

            when (result) {
                is NetworkResult.Success -> {
                    val record = result.data.records
                    // Kept in the model so that showOrders can attach each group's message to its
                    // order.
                    model.groupQueueTickets = record

                    record.forEach { group ->
                        val order = model.orders.firstOrNull { it.id == group.orderId }

                        // Results for orders that are not in the list are skipped and are not
                        // logged.
                        if (order != null) {
                            order.queueTicket = group.ticket
                            if (group.status == "success") model.logOrderAction(group.orderId, "shop")
                            else model.logOrdersEvent("group_error", "shop")
                        }
                    }
                    showOrders()

                    // The ticket dialog opens only when every result succeeded, and it shows the
                    // last ticket. An empty result passes the check, but lastOrNull is null, so
                    // nothing is shown.
                    if (record.all { it.status == "success" }) record.lastOrNull()?.ticket?.let { view?.showQueueTicket(it) }
                }

                is NetworkResult.Failure -> showMessageRes(R.string.request_failure)

                is NetworkResult.ConnectionError -> showMessageRes(R.string.common_no_internet)
            }
        }
    }

    fun onFromShopQueueTicketChosen() {
        launchTask {
            // ticketOrderId comes from onGetQueueNumberClick; if that order is gone from the list,
            // nothing happens.
            val order = model.orders.firstOrNull { it.id == model.ticketOrderId }

            order?.let {
                model.logOrderEvent(it.id, "shop")
                getQueueTicket(it.id)
            }
        }
    }

    fun onFromCarQueueTicketChosen(comment: String) {
        launchTask {
            val order = model.orders.firstOrNull { it.id == model.ticketOrderId }

            order?.let {
                model.logOrderEvent(it.id, "car")
                getQueueTicket(it.id, true, comment)
            }
        }
    }

    fun onGetQueueNumberClick(orderId: Int) {
        launchTask {
            val order = model.orders.firstOrNull { it.id == orderId }

            if (order != null) {
                model.logOrderView(orderId)
                // Selects single-ticket mode for onLocationReceived; onGroupQueueRequested instead
                // sets -1 and tickets = true.
                model.ticketOrderId = orderId
                model.tickets = false

                view?.setQueueLoading(true)
                view?.showQueueNumber()
            }
        }
    }

    fun onGroupQueueRequested() {
        if (model.orders.any { it.queueInfo != null }) {
            model.ticketOrderId = -1
            model.tickets = true
            view?.setQueueLoading(true)
            view?.showQueueNumber()
        }
    }

    // other

    fun loadNextPage() {
        // The next page starts at the current size. For example, 20 of 45 loaded requests offset
        // 20. Once the size reaches total, no more pages are requested.
        if (model.orders.size < model.total) loadOrders(model.orders.size)
    }

    fun onLocationReceived(currentLocation: Location) {
        launchTask {
            // In group mode ticketOrderId is -1, so the first order with queue info gives the shop
            // location used for the distance check.
            val order = model.orders.firstOrNull { it.id == model.ticketOrderId } ?: model.orders.firstOrNull { it.queueInfo != null }
            order ?: return@launchTask
            val queueInfo = order.queueInfo ?: return@launchTask

            val shopLocation = Location("shop").apply {
                latitude = queueInfo.latitude
                longitude = queueInfo.longitude
            }

            val distance = currentLocation.distanceTo(shopLocation)

            // distanceTo returns metres, so radius is compared as metres.
            if (distance < queueInfo.radius) {
                if (model.tickets) {
                    val orders = model.orders.filter { it.queueInfo != null && it.queueTicket == null }
                    // groupBy keeps the order in which places first appear, so only orders of the
                    // first delivery place, null included, are requested. With no orders left
                    // without a ticket, nothing is requested.
                    val ids = orders.groupBy { it.delivery?.placeId }.values.firstOrNull()?.map { it.id } ?: return@launchTask
                    getQueueTickets(ids)
                } else if (model.ticketOrderId != -1) {
                    // When a car queue is allowed, the user chooses first, and
                    // onFromCarQueueTicketChosen or onFromShopQueueTicketChosen continues the
                    // request.
                    if (queueInfo.enableOutsideQueue) view?.showCarQueueChoice()
                    else getQueueTicket(order.id)
                }
            } else {
                model.logOrdersEvent("too_far", "none")
                view?.showError(R.string.orders_get_queue_distance_error)
            }
            Timber.d("distance to shop - $distance m")
        }
    }

    fun updateOrder(order: OrderXl) {
        // Orders whose id is not listed are ignored, and the view is not refreshed here.
        val index = model.orders.indexOfFirst { it.id == order.id }
        if (index != -1) model.orders[index] = order
    }
}
