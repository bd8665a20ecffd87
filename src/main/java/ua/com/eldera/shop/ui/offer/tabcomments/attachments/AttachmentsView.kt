package ua.com.eldera.shop.ui.offer.tabcomments.attachments

import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Comment

/**
 * The attachments grid as AttachmentsPresenter drives it: the offer's commented attachments, the loading row of the
 * next page, the full-size pager of a photo and the player of a video.
 */
interface AttachmentsView {

    fun showLoading(isShowProgress: Boolean)

    fun showAttachments(attachments: List<Attachment>)

    fun openAttachment(position: Int, attachments: ArrayList<Attachment>, total: Int, offerId: Int, comments: ArrayList<Comment>)

    fun playVideo(sourceId: String)
}
