/*
 * Holds one outlined button row by its text resource; both comparisons match on resId alone, so
 * two buttons with equal text count as identical.
 */
package ua.com.eldera.shop.ui.fit_profiles

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem

data class OutlinedButtonItem(val resId: Int) : ListItem {

    override val type: Int = R.layout.item_button_outlined

    override fun isSameItem(other: ListItem): Boolean = other is OutlinedButtonItem && resId == other.resId

    override fun hasSameContent(other: ListItem): Boolean = other is OutlinedButtonItem && resId == other.resId

    override fun toString(): String = "ButtonOutlined(resId=$resId)"

}
