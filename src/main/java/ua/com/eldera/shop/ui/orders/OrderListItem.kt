package ua.com.eldera.shop.ui.orders

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.model.dto.orders.OrderByPhone
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * Each subtype's type is a layout resource id and also serves as its adapter view type.
 */
sealed class OrderListItem : ListItem2 {

    /**
     * Every item counts as the same slot as a divider, and its content matches only another
     * DividerItem.
     */
    object DividerItem : OrderListItem() {
        override fun isSameItem(other: ListItem2): Boolean = true
        override fun hasSameContent(other: ListItem2): Boolean = other is DividerItem
        // layout resource id
        override val type = R.layout.item_divider_item
    }

    /**
     * As ItemDiffCallback maps them, isSameItem (content) needs an equal order, archive flag,
     * isSelected, trackingCode, isPaid and isCancelable; hasSameContent (identity) compares order ids.
     */
    class OrderItem(
        val order: Order,
        val isSelected: Boolean = false,
        val trackingCode: String? = null,
        val isPaid: Boolean = false,
        val isCancelable: Boolean = false,
        val isArchived: Boolean = false
    ) : OrderListItem() {

        override fun isSameItem(other: ListItem2): Boolean = other is OrderItem
            && order == other.order
            && isArchived == other.isArchived
            && isSelected == other.isSelected
            && trackingCode == other.trackingCode
            && isPaid == other.isPaid
            && isCancelable == other.isCancelable

        override fun hasSameContent(other: ListItem2): Boolean = other is OrderItem
            && order.id == other.order.id

        // layout resource id
        override val type = R.layout.list_item_order
    }

    class OrderByPhoneItem(
        val order: OrderByPhone,
        val phone: String?,
        val highlighted: Boolean
    ) : OrderListItem() {

        // The ticket the row is made with: the view model sets a ticket on the same order object,
        // which an earlier row holds too.
        private val queueTicket = order.queueTicket

        override fun isSameItem(other: ListItem2): Boolean = other is OrderByPhoneItem
            && queueTicket == other.queueTicket
            && phone == other.phone
            && highlighted == other.highlighted

        override fun hasSameContent(other: ListItem2): Boolean = other is OrderByPhoneItem
            && order.id == other.order.id

        // layout resource id
        override val type = R.layout.item_phone_order
    }

    /**
     * Any item counts as the same slot as a placeholder, and its content matches only a
     * placeholder with an equal value.
     */
    class PlaceholderItem(val value: Int) : OrderListItem() {
        override fun isSameItem(other: ListItem2): Boolean = true
        override fun hasSameContent(other: ListItem2): Boolean = other is PlaceholderItem
            && value == other.value
        // layout resource id
        override val type = R.layout.list_item_queue_tickets
    }
}
