package ua.com.eldera.shop.ui.offer.tabcomments.attachment

import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Comment

/**
 * The attachment pager as AttachmentPresenter drives it: the offer's commented attachments (of their total), the page
 * shown, and the comments as they arrive.
 */
interface AttachmentView {

    fun showAttachments(attachments: ArrayList<Attachment>, count: Int, comments: ArrayList<Comment>)

    fun setCurrentItem(position: Int)

    fun showComments(comments: List<Comment>)
}
