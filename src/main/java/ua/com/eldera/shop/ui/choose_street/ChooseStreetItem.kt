/*
 * Wraps one street as a list row whose view type is a layout resource. Sameness compares the whole
 * street, while equal content needs only matching ids.
 */
package ua.com.eldera.shop.ui.choose_street

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Street
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class ChooseStreetItem(val street: Street) : ListItem2 {
    override val type: Int
        get() = R.layout.item_choose_city

    override fun isSameItem(other: ListItem2): Boolean {
        return other is ChooseStreetItem && street == other.street
    }

    override fun hasSameContent(other: ListItem2): Boolean {
        return other is ChooseStreetItem && street.id == other.street.id
    }
}
