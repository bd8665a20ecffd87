/*
 * Wraps each Attachment in a list row for the image or the video layout; the layout resource id
 * doubles as the row's view type, so the adapter can inflate the matching layout straight from it.
 */
package ua.com.eldera.shop.ui.offer.tabcomments

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.ui.base.adapter.ListItem2

sealed class AttachmentListItem : ListItem2 {

  class ImageAttachmentItem(val attachment: Attachment) : AttachmentListItem() {
    override val type = R.layout.item_attachment_image

    /**
     * Identity needs equal attachments (by ==), while content sameness needs only equal ids; a row
     * of another subclass never matches either check.
     */
    override fun isSameItem(other: ListItem2) = other is ImageAttachmentItem && attachment == other.attachment
    override fun hasSameContent(other: ListItem2) = other is ImageAttachmentItem && attachment.id == other.attachment.id
  }

  class VideoAttachmentItem(val attachment: Attachment) : AttachmentListItem() {
    override val type = R.layout.item_attachment_video

    /**
     * Items match by attachment id (hasSameContent); their content is the whole attachment.
     */
    override fun isSameItem(other: ListItem2) = other is VideoAttachmentItem && attachment == other.attachment
    override fun hasSameContent(other: ListItem2) = other is VideoAttachmentItem && attachment.id == other.attachment.id
  }
}
