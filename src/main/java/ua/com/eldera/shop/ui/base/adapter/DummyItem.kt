/*
 * Single list entry drawn with the plain layout; it matches any item by identity but only another
 * DummyItem by content.
 */
package ua.com.eldera.shop.ui.base.adapter

import ua.com.eldera.shop.R

data object DummyItem : ListItem2 {
    override val type = R.layout.item_plain

    override fun isSameItem(other: ListItem2): Boolean {
        return true
    }

    override fun hasSameContent(other: ListItem2): Boolean {
        return other is DummyItem
    }
}
