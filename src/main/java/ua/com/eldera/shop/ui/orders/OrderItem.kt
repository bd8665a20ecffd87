package ua.com.eldera.shop.ui.orders

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.orders.OrderByPhone
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * Rows of by_phone.OrdersByPhoneAdapter; each reports its layout id as type, which the adapter
 * inflates.
 */
sealed class OrderItem : ListItem2 {

    /**
     * An order found by phone number; outlinedStyle draws its get-ticket button outlined and
     * message is shown under the order (hidden when empty).
     */
    class OrderByPhoneItem(
        val order: OrderByPhone,
        val outlinedStyle: Boolean,
        val message: String?
    ) : OrderItem() {
        override val type = R.layout.orders_by_phone_item

        override fun isSameItem(otherItem: ListItem2) = otherItem is OrderByPhoneItem && order.id == otherItem.order.id

        override fun hasSameContent(otherItem: ListItem2) =
            otherItem is OrderByPhoneItem && order == otherItem.order && outlinedStyle == otherItem.outlinedStyle &&
                    message == otherItem.message && order.queueTicket == otherItem.order.queueTicket
    }

    /**
     * The button that opens the queue tickets, with their count.
     */
    class QueueTicketItem(val ticketCount: Int) : OrderItem() {
        override val type = R.layout.ordered_queue_item

        override fun isSameItem(otherItem: ListItem2) = otherItem is QueueTicketItem

        override fun hasSameContent(otherItem: ListItem2) = otherItem is QueueTicketItem && ticketCount == otherItem.ticketCount
    }
}
