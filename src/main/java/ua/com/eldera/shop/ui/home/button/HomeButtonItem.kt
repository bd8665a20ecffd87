/*
 * Models one home-button list row: any two rows count as the same item, while content matches only
 * when the button values are equal.
 */
package ua.com.eldera.shop.ui.home.button

import ua.com.eldera.shop.ui.base.adapter.ListItem
import ua.com.eldera.shop.R

data class HomeButtonItem(
    val button: Int
) : ListItem {
    override val type: Int
        get() = R.layout.item_home_button_item

    override fun isSameItem(other: ListItem): Boolean = true

    override fun hasSameContent(other: ListItem): Boolean = other is HomeButtonItem
            && button == other.button
}
