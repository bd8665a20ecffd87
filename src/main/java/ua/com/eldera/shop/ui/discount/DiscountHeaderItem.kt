/*
 * List entry for header media shown with the video player layout. isSameItem requires both URLs to
 * match, while hasSameContent compares only the image URL.
 */
package ua.com.eldera.shop.ui.discount

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class DiscountHeaderItem(val imageUrl: String?, val videoUrl: String?) : ListItem2 {
    override val type = R.layout.item_video_player

    override fun isSameItem(other: ListItem2) =
        (other is DiscountHeaderItem) && (imageUrl == other.imageUrl) && (videoUrl == other.videoUrl)

    override fun hasSameContent(other: ListItem2) = (other is DiscountHeaderItem) && (imageUrl == other.imageUrl)
}
