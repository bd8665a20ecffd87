/*
 * List entry drawn with the offer placeholder layout; it matches any item by identity and any
 * PlaceholderItem by content.
 */
package ua.com.eldera.shop.ui.base.adapter

import ua.com.eldera.shop.R

class PlaceholderItem : ListItem2 {
    override val type = R.layout.item_offer_placeholder
    override fun isSameItem(other: ListItem2): Boolean {
        return true
    }

    override fun hasSameContent(other: ListItem2): Boolean {
        return other is PlaceholderItem
    }
}
