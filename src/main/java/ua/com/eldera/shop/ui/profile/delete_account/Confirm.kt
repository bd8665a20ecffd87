/*
 * Adapter item for the confirmation checkbox and its error flag; isSameItem needs both flags to
 * match, while hasSameContent accepts any Confirm.
 */
package ua.com.eldera.shop.ui.profile.delete_account

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class Confirm(
    var checked: Boolean,
    val showError: Boolean,
) : ListItem2 {
    override val type: Int = R.layout.item_delete_account_confirm

    override fun isSameItem(other: ListItem2) = other is Confirm && checked == other.checked && showError == other.showError
    override fun hasSameContent(other: ListItem2) = other is Confirm
}
