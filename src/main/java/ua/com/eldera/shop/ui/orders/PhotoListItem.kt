/*
 * Models the rows of a photo strip: an ImageItem for each photo and a CounterItem for a count.
 * Each row gives its layout id as its type, which the adapter uses to choose a holder.
 */
package ua.com.eldera.shop.ui.orders

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

sealed class PhotoListItem : ListItem2 {

    data class ImageItem(
        val url: String,
        val isSemiTransparent: Boolean = false
    ) : PhotoListItem() {
        /**
         * This is true only for an ImageItem with the same url and the same dimming flag. Changing
         * just the flag makes it false while hasSameContent stays true.
         */
        override fun isSameItem(other: ListItem2): Boolean {
            return other is ImageItem && url == other.url && isSemiTransparent == other.isSemiTransparent
        }

        override fun hasSameContent(other: ListItem2): Boolean {
            return other is ImageItem && url == other.url
        }

        // layout resource id
        override val type: Int
            get() = R.layout.item_orders_image

        override fun toString(): String = "Image(url=$url, isSemiTransparent=$isSemiTransparent)"
    }

    data class CounterItem(val count: Int) : PhotoListItem() {
        override fun isSameItem(other: ListItem2): Boolean {
            return other is CounterItem && count == other.count
        }

        /**
         * Any two CounterItems pass, whatever their counts. For example, counts 2 and 5 match
         * here, but isSameItem tells them apart.
         */
        override fun hasSameContent(other: ListItem2): Boolean {
            return other is CounterItem
        }

        // layout resource id
        override val type: Int
            get() = R.layout.item_orders_counter

        override fun toString(): String = "Counter(count=$count)"
    }
}
