/*
 * Describes the attachments of a new comment for the list adapter, each carrying its layout id as
 * type and a stored position.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.new_comment

import java.io.File
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.ui.base.adapter.ListItem2

sealed class NewCommentItem : ListItem2 {
    class PhotoItem(val position: Int, var file: File?) : NewCommentItem() {
        override val type = R.layout.item_zoomable_image

        /**
         * Photos match by file path, so two photos with a null file count as the same item.
         */
        override fun isSameItem(other: ListItem2) = other is PhotoItem &&
                file?.path == other.file?.path

        /**
         * Content equality checks only the stored position, not the file.
         */
        override fun hasSameContent(other: ListItem2) = other is PhotoItem && position == other.position
    }

    class VideoItem(val position: Int, val video: Attachment) : NewCommentItem() {
        override val type = R.layout.item_video_thumb

        override fun isSameItem(other: ListItem2) = other is VideoItem && video == other.video

        override fun hasSameContent(other: ListItem2) = other is VideoItem && position == other.position
    }
}
