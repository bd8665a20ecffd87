package ua.com.eldera.shop.ui.market.chats.chat.attachments

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.MarketChatMessage
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.market.chats.chat.attachments.MarketChatAttachmentsViewModel.DownloadState

/**
 * The rows of MarketChatAttachmentsAdapter: an image by its url, and a file with how far its
 * download has got. Each row's type is the layout that shows it.
 */
sealed class AttachmentListItem : ListItem2 {

    class ImageItem(val url: String) : AttachmentListItem() {
        override val type = R.layout.attachment_image_item

        override fun isSameItem(other: ListItem2) = other is ImageItem && url == other.url

        override fun hasSameContent(other: ListItem2) = other is ImageItem && url == other.url
    }

    /**
     * The same file is the same row; a changed download state rebinds it.
     */
    class FileItem(val attachment: MarketChatMessage.Attachment, val downloadState: DownloadState) : AttachmentListItem() {
        override val type = R.layout.attachment_file_item

        override fun isSameItem(other: ListItem2) = other is FileItem && attachment.id == other.attachment.id

        override fun hasSameContent(other: ListItem2) =
            other is FileItem && attachment == other.attachment && downloadState == other.downloadState
    }
}
