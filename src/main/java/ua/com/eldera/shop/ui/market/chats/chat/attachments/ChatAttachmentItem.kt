/*
 * Defines the two kinds of rows in the attachment list: image attachments identified by id and
 * URL, and file attachments paired with a download state. Each row reports its layout resource as
 * its type and supplies the identity and content comparisons declared by ListItem2.
 */
package ua.com.eldera.shop.ui.market.chats.chat.attachments

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.MarketChatMessage.Attachment
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.market.chats.chat.attachments.MarketChatAttachmentsViewModel.DownloadState

sealed class ChatAttachmentItem : ListItem2 {

    /**
     * Row for an image attachment; equals and hashCode use both id and url.
     */
    class ImageItem(val id: Int, val url: String) : ChatAttachmentItem() {
        override val type = R.layout.item_chat_attachment_image

        /**
         * Two image rows count as the same item when their URLs match, whatever their ids.
         */
        override fun isSameItem(other: ListItem2): Boolean {
            return other is ImageItem && url == other.url
        }

        /**
         * Content counts as unchanged when ids match, so a row with the same URL but a new id
         * reports changed content.
         */
        override fun hasSameContent(other: ListItem2): Boolean {
            return other is ImageItem && id == other.id
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ImageItem) return false

            if (id != other.id) return false
            if (url != other.url) return false

            return true
        }

        override fun hashCode(): Int {
            var result = id
            result = 31 * result + url.hashCode()
            return result
        }

        override fun toString(): String {
            return "Image(id=$id, url=$url)"
        }

    }

    /**
     * Row for a non-image attachment; downloadState comes from the view model and decides which
     * buttons the adapter shows or enables.
     */
    class FileItem(val attachment: Attachment, val downloadState: DownloadState) :
        ChatAttachmentItem() {
        override val type = R.layout.item_chat_attachment_file

        /**
         * Identity includes downloadState, so a change such as NOT_DOWNLOADED to DOWNLOADING makes
         * the row a different item, not the same item with new content.
         */
        override fun isSameItem(other: ListItem2): Boolean {
            return other is FileItem && attachment == other.attachment && downloadState == other.downloadState
        }

        /**
         * Content is compared only by attachment id, ignoring downloadState and every other
         * attachment field.
         */
        override fun hasSameContent(other: ListItem2): Boolean {
            return other is FileItem && attachment.id == other.attachment.id
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FileItem) return false

            if (attachment != other.attachment) return false
            if (downloadState != other.downloadState) return false

            return true
        }

        override fun hashCode(): Int {
            var result = attachment.hashCode()
            result = 31 * result + downloadState.hashCode()
            return result
        }

        override fun toString(): String {
            return "File(attachment=$attachment, downloadState=$downloadState)"
        }
    }

}
