/*
 * List item wrapping one server message for MessagesAdapter.
 */
package ua.com.eldera.shop.ui.checkout

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.ui.base.adapter.ListItem

class MessageItem(val message: CheckoutCalculateResult.Order.Message) : ListItem {

    override val type: Int = R.layout.button_image_text

    /**
     * Any two items count as the same item, so diffing decides by content alone.
     */
    override fun isSameItem(other: ListItem): Boolean = true

    override fun hasSameContent(other: ListItem): Boolean =
        (other as? MessageItem)?.let { this.message == it.message } ?: false
}
