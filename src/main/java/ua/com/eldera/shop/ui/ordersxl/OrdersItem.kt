package ua.com.eldera.shop.ui.ordersxl

import ua.com.eldera.shop.model.dto.orders.OrderXl

/** The rows of the XL orders list. */
sealed class OrdersItem {
    /** The premium offer, above the first page of orders. */
    object Banner : OrdersItem()

    /** An order, with the button that asks for its queue ticket and the message of its group ticket. */
    class OrderItem(
        val order: OrderXl,
        val showQueueGetTicket: Boolean,
        val ticketMessage: String?,
        val outlinedStyle: Boolean
    ) : OrdersItem()

    /** The button that asks for the tickets of all the orders waiting at one shop. */
    class QueueTicketsItem(val count: Int) : OrdersItem()
}
