package ua.com.eldera.shop.ui.offer.tabcomments.attachments

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * A full-size page of FullSizeAttachmentsAdapter: the attachment, its comment once loaded (null while
 * it loads), and the page title (shown grey) followed by its subtitle.
 */
data class FullSizeAttachmentItem(
    val attachment: Attachment,
    val comment: Comment?,
    val title: String,
    val subtitle: String
) : ListItem2 {
    override val type: Int = R.layout.item_full_size_attachment

    override fun isSameItem(otherItem: ListItem2) =
        otherItem is FullSizeAttachmentItem && attachment.id == otherItem.attachment.id

    override fun hasSameContent(otherItem: ListItem2) = otherItem == this
}
