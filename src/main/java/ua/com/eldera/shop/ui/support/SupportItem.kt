package ua.com.eldera.shop.ui.support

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
}
