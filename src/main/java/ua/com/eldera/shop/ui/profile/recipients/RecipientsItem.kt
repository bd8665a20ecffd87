package ua.com.eldera.shop.ui.profile.recipients

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * The rows of RecipientItemsAdapter: a header, one row a recipient, and the list's buttons. Each type is the layout that
 * the adapter inflates for it.
 */
sealed class RecipientsItem : ListItem2 {

    data class HeaderItem(val titleRes: Int) : RecipientsItem() {
        override val type = R.layout.recipient_header_item
        override fun isSameItem(otherItem: ListItem2) = otherItem is HeaderItem
        override fun hasSameContent(otherItem: ListItem2) = otherItem is HeaderItem && titleRes == otherItem.titleRes
    }

    data class RecipientItem(val deliveryRecipient: DeliveryRecipient) : RecipientsItem() {
        override val type = R.layout.recipient_item
        override fun isSameItem(otherItem: ListItem2) = otherItem is RecipientItem && deliveryRecipient.id == otherItem.deliveryRecipient.id
        override fun hasSameContent(otherItem: ListItem2) = otherItem is RecipientItem && deliveryRecipient == otherItem.deliveryRecipient
    }

    /** showChooseMain: the button that picks the main recipient shows. */
    data class ButtonsItem(val showChooseMain: Boolean) : RecipientsItem() {
        override val type = R.layout.recipient_buttons_item
        override fun isSameItem(otherItem: ListItem2) = otherItem is ButtonsItem
        override fun hasSameContent(otherItem: ListItem2) = otherItem is ButtonsItem && showChooseMain == otherItem.showChooseMain
    }
}
