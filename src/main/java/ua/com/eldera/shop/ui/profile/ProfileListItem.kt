package ua.com.eldera.shop.ui.profile

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.Text
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.model.dto.SessionData
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * Rows of the earlier profile list as ProfileItemsAdapter shows them. Each row's type is the
 * layout its holder binds; as ItemDiffCallback reads them, hasSameContent tells the same row and
 * isSameItem the same content.
 */
sealed class ProfileListItem : ListItem2 {

    /**
     * The account card: the email and its status ("unconfirmed", "unreachable"), whether a
     * confirmation can still be awaited, the email the user typed and was refused (null for none),
     * the phone and the birthday.
     */
    data class AccountItem(
        val email: String,
        val status: String,
        val isConfirmable: Boolean,
        val emailInput: String?,
        val phone: String,
        val birthday: String
    ) : ProfileListItem() {
        override val type: Int get() = R.layout.account
        override fun isSameItem(otherItem: ListItem2) = otherItem is AccountItem && this == otherItem
        override fun hasSameContent(otherItem: ListItem2) = otherItem is AccountItem
    }

    /**
     * A null record hides its row.
     */
    data class PersonalInfoItem(
        val sex: SessionData.Detail.Record?,
        val birthday: SessionData.Detail.Record?,
        val language: SessionData.Detail.Record?
    ) : ProfileListItem() {
        override val type: Int get() = R.layout.personal_info
        override fun isSameItem(otherItem: ListItem2) = otherItem is PersonalInfoItem && this == otherItem
        override fun hasSameContent(otherItem: ListItem2) = otherItem is PersonalInfoItem
    }

    /**
     * The contact phones and the note under them.
     */
    data class ContactsItem(val contacts: List<String>, val note: String) : ProfileListItem() {
        override val type: Int get() = R.layout.contacts
        override fun isSameItem(otherItem: ListItem2) = otherItem is ContactsItem && this == otherItem
        override fun hasSameContent(otherItem: ListItem2) = otherItem is ContactsItem
    }

    /**
     * The main delivery address, or null for none.
     */
    data class DeliveryAddressesItem(val address: DeliveryAddress?) : ProfileListItem() {
        override val type: Int get() = R.layout.delivery_addresses
        override fun isSameItem(otherItem: ListItem2) = otherItem is DeliveryAddressesItem && this == otherItem
        override fun hasSameContent(otherItem: ListItem2) = otherItem is DeliveryAddressesItem
    }

    /**
     * The main recipient, or null for none.
     */
    data class RecipientsItem(val recipient: DeliveryRecipient?) : ProfileListItem() {
        override val type: Int get() = R.layout.recipients
        override fun isSameItem(otherItem: ListItem2) = otherItem is RecipientsItem && this == otherItem
        override fun hasSameContent(otherItem: ListItem2) = otherItem is RecipientsItem
    }

    /**
     * A titled line whose value row hides when value is null; a click reports id.
     */
    data class InfoItem(val id: Int, val title: Text, val value: String?) : ProfileListItem() {
        override val type: Int get() = R.layout.info
        override fun isSameItem(otherItem: ListItem2) = otherItem is InfoItem && this == otherItem
        override fun hasSameContent(otherItem: ListItem2) = otherItem is InfoItem && id == otherItem.id
    }

    /**
     * The sign-out button.
     */
    object ButtonsItem : ProfileListItem() {
        override val type: Int get() = R.layout.buttons
        override fun isSameItem(otherItem: ListItem2) = otherItem === this
        override fun hasSameContent(otherItem: ListItem2) = otherItem === this
    }
}
