/*
 * Pairs a phone with a webEnabled flag as one contacts row, with item_button_text as its view
 * type.
 */
package ua.com.eldera.shop.ui.profile.contacts

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class PhoneItem(val phone: Phone, val webEnabled: Boolean) : ListItem2 {
    override val type: Int = R.layout.item_button_text

    /**
     * Same item needs an equal phone and flag; same content needs only matching phone ids.
     */
    override fun isSameItem(other: ListItem2): Boolean =
        other is PhoneItem && phone == other.phone && webEnabled == other.webEnabled

    override fun hasSameContent(other: ListItem2): Boolean = other is PhoneItem && phone.id == other.phone.id
}
