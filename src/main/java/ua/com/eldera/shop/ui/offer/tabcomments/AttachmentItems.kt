/*
 * Two list items wrap an Attachment, and each uses its own layout as its view type, so the adapter
 * picks the photo or video preview by the item's class. Rows match by attachment id and have the
 * same content when the whole attachments are equal.
 */
package ua.com.eldera.shop.ui.offer.tabcomments

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * The attachment previews of a comment card (AttachmentItemsAdapter): a photo or a video preview.
 */
sealed class AttachmentItems : ListItem2 {

    class AttachmentItem(val attachment: Attachment) : AttachmentItems() {
        override val type: Int = R.layout.item_attachment_items_preview

        /**
         * The class is checked first, so a photo and a video item with the same attachment id are
         * never the same row.
         */
        override fun isSameItem(other: ListItem2) = other is AttachmentItem && attachment.id == other.attachment.id

        override fun hasSameContent(other: ListItem2) = other is AttachmentItem && attachment == other.attachment
    }

    class VideoAttachmentItem(val attachment: Attachment) : AttachmentItems() {
        override val type: Int = R.layout.item_attachment_items_preview_2

        override fun isSameItem(other: ListItem2) = other is VideoAttachmentItem && attachment.id == other.attachment.id

        override fun hasSameContent(other: ListItem2) = other is VideoAttachmentItem && attachment == other.attachment
    }
}
