/*
 * Holds order-list state for one pickup point and wraps analytics and retail API calls for the
 * orders screen. Each log method sends its event to Analytics under the fixed "Orders" label, with
 * order ids passed as strings. The two suspend methods return the repository's NetworkResult
 * without changing it.
 */
package ua.com.eldera.shop.ui.orders

import ua.com.eldera.shop.App
import ua.com.eldera.shop.api.response.result.BaseListResult
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.retail.RetailApiRepository
import ua.com.eldera.shop.managers.Analytics
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.model.dto.orders.OrderXl
import ua.com.eldera.shop.ui.base.BaseModel
import ua.com.eldera.shop.utils.helpers.AppUtils

class OrdersModel(val pickpointId: Int) : BaseModel() {

    /**
     * Starts at -1 before any count is assigned.
     */
    var total = -1

    var orderIdToGetQueueTicket = -1

    val orders: MutableList<Order> = ArrayList()
    /**
     * True only when the stored "show_guide_queue" flag, read with a default of false, is false
     * and AppUtils reports the queue as enabled.
     */
    var showQueueGuide = !getBoolean("show_guide_queue", false) &&
            AppUtils.isQueueEnabled(App.instance)

    fun logOrderView(orderId: Int) {
        Analytics.trackOrderView("Orders", orderId.toString())
    }

    fun logOrderEvent(orderId: Int, content: String) {
        Analytics.trackOrderEvent("Orders", orderId.toString(), content)
    }

    fun logOrderMessage(context: String, content: String) {
        Analytics.trackOrderMessage("Orders", context, content)
    }

    fun logOrderAction(orderId: Int, content: String) {
        Analytics.trackOrderAction("Orders", orderId.toString(), content)
    }

    /**
     * Each request asks for a page of 12 orders.
     */
    suspend fun loadOrders(page: Int): NetworkResult<BaseListResult<Order>> = RetailApiRepository.getOrders(page, 12)

    suspend fun requestQueueTicket(orderId: Int, spentPointsLoyalty: Boolean?, spentPointsPurse: String?): NetworkResult<OrderXl.QueueTicket> = RetailApiRepository.getQueueTicket(orderId, spentPointsLoyalty, spentPointsPurse)
}
