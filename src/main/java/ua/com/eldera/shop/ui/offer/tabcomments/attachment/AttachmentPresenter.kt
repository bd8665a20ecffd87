package ua.com.eldera.shop.ui.offer.tabcomments.attachment

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.response.result.GetOfferCommentsGalleryResponse
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.model.dto.result.GetCommentsByIdsResponse
import ua.com.eldera.shop.ui.base.BasePresenter

/**
 * Pages through the offer's commented attachments one at a time: the next page of the gallery loads as the shown one
 * nears the end of those held, and an attachment's comment loads when its page is tapped.
 */
class AttachmentPresenter(
    offerId: Int,
    attachments: ArrayList<Attachment>,
    total: Int,
    comments: ArrayList<Comment>,
    position: Int,
    model: AttachmentModel = AttachmentModel(offerId, attachments, total, comments, position)
) : BasePresenter<AttachmentModel, AttachmentView>(model) {

    /** With no total known yet the first page loads; else what is held shows at the saved page. */
    override fun refresh() {
        if (model.total == -1) {
            loadAttachments()
        } else {
            view?.showAttachments(model.attachments, model.total, model.comments)
            view?.setCurrentItem(model.position)
        }
    }

    fun onPageSelected(position: Int) {
        model.position = position
        if (position + 1 > model.attachments.size - PAGE_PRELOAD && model.attachments.size < model.total) {
            loadAttachments()
        }
    }

    /** The page's comment loads unless it is held or on its way. */
    fun onItemClick(position: Int) {
        val commentId = model.attachments.getOrNull(position)?.commentId ?: return
        if (model.comments.any { it.id == commentId } || model.downloadableCommentIds.contains(commentId)) return
        model.downloadableCommentIds.add(commentId)
        model.loadCommentDownload(commentId, object : ApiCallback<GetCommentsByIdsResponse> {
            override fun onSuccess(response: GetCommentsByIdsResponse) {
                if (response.isSuccessResult()) {
                    val records = response.result.records
                    model.comments.addAll(records)
                    view?.showComments(records)
                } else {
                    showRequestFailure()
                }
            }

            override fun onFailure() = showRequestFailure()

            override fun onComplete() = showNoInternet()

            override fun onFinish() {
                model.downloadableCommentIds.remove(commentId)
            }
        })
    }

    private fun loadAttachments() {
        if (isLoading) return
        isLoading = true
        val page = model.attachments.size / PAGE_SIZE + 1
        model.loadOfferComments(model.offerId, page, object : ApiCallback<GetOfferCommentsGalleryResponse> {
            override fun onSuccess(response: GetOfferCommentsGalleryResponse) {
                val answer = response.unwrap().second
                val result = answer.result
                if (answer.isSuccessResult() && result != null) {
                    // An empty page caps the total at what is held, so that no further page is asked for.
                    model.total = if (result.records.isEmpty()) model.attachments.size else result.total
                    model.attachments.addAll(result.records)
                    view?.showAttachments(model.attachments, model.total, model.comments)
                    view?.setCurrentItem(model.position)
                } else {
                    showRequestFailure()
                }
            }

            override fun onFailure() = showRequestFailure()

            override fun onComplete() = showNoInternet()

            override fun onFinish() {
                isLoading = false
            }
        })
    }

    private companion object {
        /** The gallery's page size (ApiManager.getOfferCommentsGallery). */
        const val PAGE_SIZE = 36

        /** The next page loads once the shown attachment is among the last three held. */
        const val PAGE_PRELOAD = 3
    }
}
