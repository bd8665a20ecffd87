/*
 * List entry holding HTML for the web view layout. The HTML text is its identity, and any other
 * HTML item counts as having the same content.
 */
package ua.com.eldera.shop.ui.discount

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class DiscountHtmlItem(val html: String) : ListItem2 {
    override val type = R.layout.item_web_view

    override fun isSameItem(other: ListItem2) = (other is DiscountHtmlItem) && (html == other.html)

    override fun hasSameContent(other: ListItem2) = (other is DiscountHtmlItem)
}
