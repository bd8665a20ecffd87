package ua.com.eldera.shop.ui.ordersxl

import androidx.annotation.StringRes
import ua.com.eldera.shop.model.dto.orders.OrderXl

/** The XL orders list as OrdersPresenter drives it. */
interface OrdersView {
    /** No orders can be asked for yet (no orders hash is stored): the hint to place or find one shows. */
    fun showNoOrdersHint()

    fun setRefreshing(refreshing: Boolean)

    /** The loaded orders were merged with a refreshed first page: the list is drawn anew. */
    fun refreshOrders()

    fun showEmptyOrders()

    fun showOrderItems(items: List<OrdersItem>)

    /** The guide to the shop's queue, shown once when an order can take a queue ticket. */
    fun showQueueGuide()

    fun setQueueLoading(loading: Boolean)

    fun showQueueTicket(queueTicket: OrderXl.QueueTicket)

    /** The shop refused another ticket: too many were asked for. */
    fun showRequestsLimit(message: String)

    fun showShopError(message: String)

    /** A queue ticket is asked for: the screen finds where the buyer is (OrdersPresenter.onLocationReceived). */
    fun showQueueNumber()

    /** The shop lets a buyer wait in the car: the screen asks whether to queue from the car or in the shop. */
    fun showCarQueueChoice()

    fun showError(@StringRes resId: Int)
}
