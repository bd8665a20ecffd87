/*
 * Holds one profile row for the adapter; isSameItem compares all five fields through data-class
 * equality, while hasSameContent compares id only.
 */
package ua.com.eldera.shop.ui.fit_profiles

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem

data class ProfileItem(val id: Int, val name: String, val isDefault: Boolean, val totalSizes: Int, val filledSizes: Int) : ListItem {

    override val type: Int = R.layout.item_profile

    override fun isSameItem(other: ListItem): Boolean = other is ProfileItem && this == other

    override fun hasSameContent(other: ListItem): Boolean = other is ProfileItem && id == other.id

    override fun toString(): String =
        "Profile(id=$id, name=$name, isDefault=$isDefault, totalSizes=$totalSizes, filledSizes=$filledSizes)"

}
