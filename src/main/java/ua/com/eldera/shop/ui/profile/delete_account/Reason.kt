/*
 * Adapter item for one selectable deletion reason; isSameItem needs equal text and checked flag,
 * while hasSameContent compares the text only.
 */
package ua.com.eldera.shop.ui.profile.delete_account

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class Reason(
    val text: String,
    val checked: Boolean,
) : ListItem2 {
    override val type: Int = R.layout.item_delete_account_reason

    override fun isSameItem(other: ListItem2) = other is Reason && text == other.text && checked == other.checked

    override fun hasSameContent(other: ListItem2) = other is Reason && text == other.text
}
