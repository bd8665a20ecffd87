package ua.com.eldera.shop.ui.orders

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * Rows of OrdersItemsAdapter; each reports its layout id as type, which the adapter inflates.
 */
sealed class OrderListItems : ListItem2 {

    /**
     * An order card: showGetTicket shows its get-ticket button (outlined when outlined is set),
     * ticketMessage is shown under it (hidden when empty) and showPaymentInfo shows the payment
     * block in place of the delivery interval.
     */
    class OrderItem(
        val order: Order,
        val showGetTicket: Boolean,
        val outlined: Boolean,
        val ticketMessage: String?,
        val showPaymentInfo: Boolean
    ) : OrderListItems() {
        override val type = R.layout.order

        override fun isSameItem(otherItem: ListItem2) = otherItem is OrderItem && order.id == otherItem.order.id

        override fun hasSameContent(otherItem: ListItem2) =
            otherItem is OrderItem && order == otherItem.order && showGetTicket == otherItem.showGetTicket &&
                    outlined == otherItem.outlined && ticketMessage == otherItem.ticketMessage &&
                    showPaymentInfo == otherItem.showPaymentInfo
    }

    /**
     * The button that opens the queue tickets of count orders.
     */
    class QueueTicketsItem(val count: Int) : OrderListItems() {
        override val type = R.layout.queue_tickets

        override fun isSameItem(otherItem: ListItem2) = otherItem is QueueTicketsItem

        override fun hasSameContent(otherItem: ListItem2) = otherItem is QueueTicketsItem && count == otherItem.count
    }
}
