/*
 * Holds the orders screen's loaded orders and total, its queue-ticket state, and whether the queue
 * guide should still be shown. The fetch functions are suspend wrappers around the
 * RetailApiRepository singleton and return its NetworkResult unchanged. The log functions forward
 * to Analytics with "Orders" as the first argument and, where one is given, the order id as text.
 */
package ua.com.eldera.shop.ui.ordersxl

import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.api.v2.model.GroupQueueTicket
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.retail.RetailApiRepository
import ua.com.eldera.shop.managers.Analytics
import ua.com.eldera.shop.model.dto.orders.OrderXl
import ua.com.eldera.shop.ui.base.BaseModel

class OrdersModel(
    private var pickPointId: Int
) : BaseModel() {
    /**
     * Starts at -1, a value that cannot be mistaken for a real count of zero.
     */
    var total: Int = -1
    val orders = mutableListOf<OrderXl>()

    /**
     * Inverts the stored show_guide_queue flag, so the guide shows while that flag is unset or
     * false.
     */
    var showQueueGuide = !getBoolean("show_guide_queue", false)
    var ticketOrderId: Int = -1
    var groupQueueTickets: ArrayList<GroupQueueTicket>? = null
    var tickets: Boolean = false

    suspend fun fetchOrders(query: String?, page: Int): NetworkResult<BaseListResult<OrderXl>> {
        // A null query is sent as an empty string.
        return RetailApiRepository.getInstance().orders(query.orEmpty(), page)
    }

    suspend fun fetchQueueTicket(orderId: Int, isSelfCall: Boolean?, phone: String?, name: String?): NetworkResult<OrderXl.QueueTicket> {
        return RetailApiRepository.getInstance().queueTicket(orderId, isSelfCall, phone, name)
    }

    suspend fun fetchGroupQueueTickets(query: List<Int>?, type: String?): NetworkResult<BaseListResult<GroupQueueTicket>> {
        // A null id list is sent as an empty list.
        return RetailApiRepository.getInstance().groupQueueTickets(query.orEmpty(), type)
    }

    fun logOrderView(orderId: Int) {
        Analytics.getInstance().logView("Orders", orderId.toString())
    }

    fun logOrderEvent(orderId: Int, eventLabel: String) {
        Analytics.getInstance().logEvent("Orders", orderId.toString(), eventLabel)
    }

    fun logOrdersEvent(category: String, eventLabel: String) {
        Analytics.getInstance().logContent("Orders", category, eventLabel)
    }

    fun logOrderAction(orderId: Int, actionLabel: String) {
        Analytics.getInstance().logAction("Orders", orderId.toString(), actionLabel)
    }
}
