package ua.com.eldera.shop.ui.support

import androidx.annotation.StringRes
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.ContactChannel
import ua.com.eldera.shop.ui.base.adapter.ListItem2

sealed class SupportItem: ListItem2 {

      data class Contact(val contactChannel: ContactChannel) : SupportItem(){

        /**
         * Identity is equality of the whole ContactChannel.
         */
        override fun isSameItem(other: ListItem2): Boolean = other is Contact && contactChannel == other.contactChannel

        /**
         * Only titles are compared; a logo change alone counts as unchanged content.
         */
        override fun hasSameContent(other: ListItem2): Boolean = other is Contact 
                && contactChannel.title==other.contactChannel.title 

        /**
         * The layout id doubles as the view type that SupportAdapter inflates.
         */
        override val type: Int get() = R.layout.item_linear_image_text_view
    }


      data class Title(val titleResId: Int):SupportItem(){

        // A list holds a single title, so any other item counts as the same one.
        override fun isSameItem(other: ListItem2): Boolean =true

        override fun hasSameContent(other: ListItem2): Boolean = other is Title && other.titleResId==titleResId

        override val type: Int get() = R.layout.item_single_text_view
    }

    /**
     * A contact row of SupportItemsAdapter (contact_item); the same contact channel is the same
     * row, and its title is its content, as in Contact.
     */
    data class ContactItem(val contactChannel: ContactChannel) : SupportItem() {

        override fun isSameItem(other: ListItem2): Boolean = other is ContactItem && contactChannel == other.contactChannel

        override fun hasSameContent(other: ListItem2): Boolean = other is ContactItem
                && contactChannel.title == other.contactChannel.title

        override val type: Int get() = R.layout.contact_item
    }

    /**
     * A section title of SupportItemsAdapter (text_item), given as a string resource.
     */
    data class TextItem(@StringRes val titleRes: Int) : SupportItem() {

        override fun isSameItem(other: ListItem2): Boolean = other is TextItem && titleRes == other.titleRes

        override fun hasSameContent(other: ListItem2): Boolean = other is TextItem && titleRes == other.titleRes

        override val type: Int get() = R.layout.text_item
    }
}
