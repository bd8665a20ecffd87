/*
 * Holds the attachment screen's state: the offer, the attachments, the total, the comments, the
 * position and a list of comment ids. It loads attachment and comment pages through the shared
 * `ApiRepository` instance.
 */
package ua.com.eldera.shop.screen.offer.tabcomments.attachment

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.ui.base.BaseModel

class AttachmentModel(
    val offerId: Int,
    val attachments: ArrayList<Attachment>,
    var total: Int,
    val comments: ArrayList<Comment>,
    var position: Int
) : BaseModel() {

    val downloadableCommentIds = arrayListOf<Int>()

    /**
     * The offset and limit are passed to the repository unchanged.
     */
    suspend fun loadAttachmentsPage(offset: Int, limit: Int): ApiResult<BaseListResult<Attachment>> =
        ApiRepository.getInstance().getAttachments(offset, limit)

    /**
     * The single id is wrapped in a one-element list for the batch comments request.
     */
    suspend fun loadCommentsPage(commentId: Int): ApiResult<BaseListResult<Comment>> =
        ApiRepository.getInstance().getComments(listOf(commentId))
}
