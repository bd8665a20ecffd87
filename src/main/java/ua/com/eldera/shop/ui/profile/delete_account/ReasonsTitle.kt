/*
 * Adapter item for the heading above the reasons, given as a string resource id; both comparisons
 * need another ReasonsTitle with the same id.
 */
package ua.com.eldera.shop.ui.profile.delete_account

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class ReasonsTitle(
    val resId: Int,
) : ListItem2 {
    override val type: Int = R.layout.item_delete_account_reasons_info

    override fun isSameItem(other: ListItem2) = other is ReasonsTitle && resId == other.resId
    override fun hasSameContent(other: ListItem2) = other is ReasonsTitle && resId == other.resId
}
