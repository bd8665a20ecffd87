package ua.com.eldera.shop.ui.recommendation

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

sealed class RecommendationItem : ListItem2 {

    data class HeaderItem(
        val image: String,
        val message: String
    ) : RecommendationItem(), ListItem2 {
        override val type: Int = R.layout.li_image_message
        /**
         * Compares the message, so a change in it alone redraws the header.
         */
        override fun isSameItem(other: ListItem2) = other is HeaderItem && message == other.message
        /**
         * Compares image only; the message is compared by isSameItem.
         */
        override fun hasSameContent(other: ListItem2) = other is HeaderItem
            && image == other.image
    }

    class ButtonItem(
        val text: String
    ) : RecommendationItem(), ListItem2 {
        override val type: Int = R.layout.li_text_button
        override fun isSameItem(other: ListItem2) = true
        /**
         * Compares text only; ButtonItem is not a data class.
         */
        override fun hasSameContent(other: ListItem2) = other is ButtonItem
            && text == other.text
    }
}
