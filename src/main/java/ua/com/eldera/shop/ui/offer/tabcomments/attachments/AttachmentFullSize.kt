/*
 * Wraps one attachment, its 1-based page number, the gallery total and its comment, if loaded, as
 * one full-size gallery page item.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.attachments

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class AttachmentFullSize(
    val attachment: Attachment,
    val position: Int,
    val total: Int,
    val comment: Comment?
) : ListItem2 {
    override val type: Int = R.layout.fragment_full_size_attachment_page

    override fun isSameItem(other: ListItem2) =
            other is AttachmentFullSize &&
            attachment.id == other.attachment.id &&
            attachment.commentId == other.attachment.commentId &&
            comment?.id == other.comment?.id

    /**
     * Only position is compared, so a later-loaded comment or changed total alone doesn't count as
     * changed content.
     */
    override fun hasSameContent(other: ListItem2) = other is AttachmentFullSize && position == other.position
}
