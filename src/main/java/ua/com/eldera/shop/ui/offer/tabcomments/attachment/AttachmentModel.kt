/*
 * Keeps the gallery state passed in for one offer, namely the attachments, total, comments and
 * current position. It also holds a list of downloadable comment ids. Comment-download and
 * comments-page requests are passed to ApiManager.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.attachment

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.response.result.GetOfferCommentsGalleryResponse
import ua.com.eldera.shop.managers.ApiManager
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.ui.base.BaseModel

class AttachmentModel(val offerId: Int, val attachments: ArrayList<Attachment>,
                      var total: Int,
                      val comments: ArrayList<Comment>,
                      var position: Int) : BaseModel() {

    val downloadableCommentIds = arrayListOf<Int>()

    /**
     * Wraps the single comment id in a one-element list for the batch download call.
     */
    fun loadCommentDownload(commentId: Int, callback: ApiCallback<*>) {
        ApiManager.getInstance().downloadComments(listOf(commentId), callback)
    }

    /**
     * Uses the offerId argument, not the constructor's offerId.
     */
    fun loadOfferComments(offerId: Int, page: Int, callback: ApiCallback<GetOfferCommentsGalleryResponse>) {
        ApiManager.getInstance().getOfferComments(offerId, page, callback)
    }
}
