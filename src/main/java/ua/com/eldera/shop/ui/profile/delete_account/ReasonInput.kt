/*
 * Adapter item for the free-text reason field and whether the reasons list is empty; isSameItem
 * compares both values, while hasSameContent accepts any ReasonInput.
 */
package ua.com.eldera.shop.ui.profile.delete_account

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class ReasonInput(
    val text: String,
    val reasonsEmpty: Boolean,
) : ListItem2 {
    override val type: Int = R.layout.item_delete_account_reason_input

    override fun isSameItem(other: ListItem2) = other is ReasonInput
        && text == other.text && reasonsEmpty == other.reasonsEmpty

    override fun hasSameContent(other: ListItem2) = other is ReasonInput
}
