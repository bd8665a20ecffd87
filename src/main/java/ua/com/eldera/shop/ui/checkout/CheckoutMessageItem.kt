/*
 * Wraps one checkout message as a list row so that a list adapter can diff it against the previous
 * list.
 */
package ua.com.eldera.shop.ui.checkout

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.ui.base.adapter.ListItem

/**
 * A checkout message row of MessageItemsAdapter, drawn with item_checkout_message.
 */
class CheckoutMessageItem(val message: CheckoutCalculateResult.Order.Message) : ListItem {

    override val type: Int = R.layout.item_checkout_message

    /**
     * Identity rests on the message type alone, so two messages of one type count as the same row.
     */
    override fun isSameItem(otherItem: ListItem): Boolean =
        otherItem is CheckoutMessageItem && message.type == otherItem.message.type

    override fun hasSameContent(otherItem: ListItem): Boolean =
        otherItem is CheckoutMessageItem && message == otherItem.message
}
