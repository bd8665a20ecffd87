/*
 * Models each row of an order screen as a sealed set of list items, each carrying a layout
 * resource as its type and two comparison hooks from ListItem2. Each subclass first checks that
 * the other item is the same subclass. Details, queue and history items compare their fields in
 * isSameItem and only test the subclass in hasSameContent. Purchase, button and message items
 * compare an id or text in hasSameContent. Fields named in neither check take no part in
 * comparison.
 */
package ua.com.eldera.shop.ui.order

import androidx.annotation.DrawableRes

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.base.adapter.ListItem2

sealed class OrderItem : ListItem2 {
    data class DetailsTopItem(val order: Order) : OrderItem() {
        override val type: Int get() = R.layout.item_order_action_panel

        /**
         * Compares vendor icon, vendor order id, invoice, pay button flag, reserve, seller and
         * ttn; a change in any other part of the order leaves the result true.
         */
        override fun isSameItem(other: ListItem2): Boolean {
            return other is DetailsTopItem &&
                order.getVendorIcon() == other.order.getVendorIcon() &&
                order.getVendorOrderId() == other.order.getVendorOrderId() &&
                order.invoice == other.order.invoice &&
                order.showOnlinePayButton == other.order.showOnlinePayButton &&
                order.reserve == other.order.reserve &&
                order.getSeller() == other.order.getSeller() &&
                order.ttn == other.order.ttn
        }

        /**
         * Matches any other DetailsTopItem whatever its order; the field checks live in isSameItem.
         */
        override fun hasSameContent(other: ListItem2): Boolean = other is DetailsTopItem
    }

    data class DetailsItem(val order: Order) : OrderItem() {
        override val type: Int get() = R.layout.item_delivery_information

        /**
         * Uses Order's own equality, so any difference that equality sees makes the items differ,
         * unlike the field list in DetailsTopItem.
         */
        override fun isSameItem(other: ListItem2): Boolean {
            return other is DetailsItem &&
                order == other.order
        }

        override fun hasSameContent(other: ListItem2): Boolean = other is DetailsItem
    }

    data class QueueItem(val queueTicket: Order.QueueTicket?, val infoMessage: String) : OrderItem() {
        override val type: Int get() = R.layout.item_queue_tickets

        override fun isSameItem(other: ListItem2): Boolean {
            // Two items with null tickets and the same message count as the same, since == on two
            // nulls is true.
            return other is QueueItem && queueTicket == other.queueTicket && infoMessage == other.infoMessage
        }

        override fun hasSameContent(other: ListItem2): Boolean = other is QueueItem
    }

    /**
     * showOrderStatuses is a var, so flipping it on an existing instance changes what isSameItem
     * and the generated equals report for that instance.
     */
    data class HistoryItem(
        val bonusCharge: Int,
        val orderStatuses: List<OrderViewModel.StatusHistoryItem>,
        var showOrderStatuses: Boolean,
        val statusTitle: String,
        val statusColor: String?,
        val statusHistory: List<Order.StatusHistory>?
    ) : OrderItem() {
        override val type: Int get() = R.layout.item_order_status_history

        /**
         * bonusCharge is not compared, so two items differing only in it are reported the same.
         */
        override fun isSameItem(other: ListItem2): Boolean {
            return other is HistoryItem &&
                orderStatuses == other.orderStatuses &&
                showOrderStatuses == other.showOrderStatuses &&
                statusTitle == other.statusTitle &&
                statusColor == other.statusColor &&
                statusHistory == other.statusHistory
        }

        override fun hasSameContent(other: ListItem2): Boolean = other is HistoryItem
    }

    data class PurchaseOfferItem(val purchase: Order.Purchase, val showLeaveComment: Boolean) : OrderItem() {
        override val type: Int get() = R.layout.item_order_offer

        override fun isSameItem(other: ListItem2): Boolean {
            return other is PurchaseOfferItem &&
                showLeaveComment == other.showLeaveComment
        }

        /**
         * The safe calls turn a missing offer into null, so two purchases without offers match,
         * while a null offer against a real id does not.
         */
        override fun hasSameContent(other: ListItem2): Boolean = other is PurchaseOfferItem && purchase.offer?.id == other.purchase.offer?.id
    }

    data class PurchaseKitItem(val purchase: Order.Purchase, val unitItems: List<PurchaseKitUnitItem>, val showLeaveComment: Boolean) : OrderItem() {
        override val type: Int get() = R.layout.item_order_kit

        override fun isSameItem(other: ListItem2): Boolean {
            return other is PurchaseKitItem && showLeaveComment == other.showLeaveComment
        }

        /**
         * Compares kit id, kit offer id and the list of unit ids; units [1, 2] against [2, 1]
         * differ because List equality follows order, and two purchases with no kit match since
         * every side is null.
         */
        override fun hasSameContent(other: ListItem2): Boolean = other is PurchaseKitItem && purchase.kit?.id == other.purchase.kit?.id &&
            purchase.kit?.offer?.id == other.purchase.kit?.offer?.id &&
            purchase.kit?.units?.map { it.id } == other.purchase.kit?.units?.map { it.id }
    }

    data class PurchaseKitUnitItem(val offer: Offer, val showLeaveComment: Boolean) : OrderItem() {
        override val type: Int get() = R.layout.item_order_purchase_kit_unit

        /**
         * Returns true for any item, of this subclass or another, so only hasSameContent separates
         * unit items by offer id.
         */
        override fun isSameItem(other: ListItem2): Boolean = true

        override fun hasSameContent(other: ListItem2): Boolean = other is PurchaseKitUnitItem && offer.id == other.offer.id
    }

    data class ButtonItem(val button: String, val textResId: Int, val style: String) : OrderItem() {
        override val type: Int get() = R.layout.item_button_pair

        /**
         * Compares label resource and style but not the button string, which hasSameContent checks
         * instead.
         */
        override fun isSameItem(other: ListItem2): Boolean {
            return other is ButtonItem && textResId == other.textResId && style == other.style
        }

        override fun hasSameContent(other: ListItem2): Boolean = other is ButtonItem && button == other.button

        companion object
    }

    /**
     * backgroundResId takes part in neither comparison; only the text in hasSameContent tells
     * messages apart.
     */
    data class MessageItem(val text: String, @DrawableRes val backgroundResId: Int) : OrderItem() {
        override val type: Int get() = R.layout.item_text_label

        override fun isSameItem(other: ListItem2): Boolean = true

        override fun hasSameContent(other: ListItem2): Boolean = other is MessageItem && text == other.text
    }
}
