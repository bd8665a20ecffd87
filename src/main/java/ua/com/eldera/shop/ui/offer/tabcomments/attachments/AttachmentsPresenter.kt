package ua.com.eldera.shop.ui.offer.tabcomments.attachments

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.response.result.GetOfferCommentsGalleryResponse
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.ui.base.BasePresenter

/**
 * Lists the offer's commented attachments a page at a time: the attachments handed in show at once, the first page
 * loads when no total is known yet, and the next one as the list is scrolled while more remain. A photo opens the
 * full-size pager at its place, a video its player.
 */
class AttachmentsPresenter(
    offerId: Int,
    attachments: List<Attachment>,
    total: Int,
    comments: List<Comment>,
    model: AttachmentsModel = AttachmentsModel(offerId)
) : BasePresenter<AttachmentsModel, AttachmentsView>(model) {

    init {
        model.attachments.addAll(attachments)
        model.total = total
        model.comments.addAll(comments)
    }

    /** With no total known yet the first page loads; else what is held shows. */
    override fun start() {
        if (model.total == -1) loadAttachments() else view?.showAttachments(model.attachments)
    }

    /** The next page loads while fewer attachments are held than the total. */
    fun onListScrolled() {
        if (model.attachments.size < model.total) loadAttachments()
    }

    fun onAttachmentClick(attachment: Attachment) {
        if (attachment.isVideo) {
            attachment.sourceId?.let { view?.playVideo(it) }
        } else {
            view?.openAttachment(
                model.attachments.indexOfFirst { it.id == attachment.id },
                model.attachments,
                model.total,
                model.offerId,
                model.comments
            )
        }
    }

    private fun loadAttachments() {
        if (isLoading) return
        isLoading = true
        view?.showLoading(true)
        val page = model.attachments.size / PAGE_SIZE + 1
        model.loadComments(model.offerId, page, object : ApiCallback<GetOfferCommentsGalleryResponse> {
            override fun onSuccess(response: GetOfferCommentsGalleryResponse) {
                val answer = response.unwrap().second
                val result = answer.result
                if (answer.isSuccessResult() && result != null) {
                    // An empty page caps the total at what is held, so that no further page is asked for.
                    model.total = if (result.records.isEmpty()) model.attachments.size else result.total
                    model.attachments.addAll(result.records)
                    view?.showAttachments(model.attachments)
                } else {
                    showRequestFailure()
                }
            }

            override fun onFailure() = showRequestFailure()

            override fun onComplete() = showNoInternet()

            override fun onFinish() {
                isLoading = false
                view?.showLoading(false)
            }
        })
    }

    private companion object {
        /** The gallery's page size (ApiManager.getOfferCommentsGallery). */
        const val PAGE_SIZE = 36
    }
}
