/*
 * Copies the passed-in values into the model, then shows them, or fetches the first page if total
 * is -1. Later pages load while the model holds fewer attachments than the total. Clicking a
 * picture opens the single-attachment screen at its index with the full lists, while clicking a
 * video plays its sourceId instead.
 */
package ua.com.eldera.shop.screen.offer.tabcomments.attachments

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.ui.base.BasePresenter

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

    fun show() {
        if (model.total == -1) {
            loadAttachments()
        } else {
            with(model) {
                view?.showAttachments(attachments)
            }
        }
    }

    fun loadMore() {
        // Once the loaded count reaches total, further scroll-to-end events are ignored.
        if (model.attachments.size < model.total) loadAttachments()
    }

    private fun loadAttachments() = launch {
        if (isLoading) return@launch

        showLoading()

        val offerId = model.offerId
        val attachments = model.attachments
        val result = model.fetchAttachments(offerId, attachments.size)

        hideLoading()

        when (result) {
            is ApiResult.Success -> {
                model.total = result.data.total
                val records = result.data.records
                // An empty page sets total to the loaded count, so loadMore stops asking for more.
                if (records.isEmpty()) model.total = model.attachments.size
                model.attachments.addAll(records)
                view?.showAttachments(model.attachments)
            }
            is ApiResult.Failure -> showNoConnection()
            is ApiResult.Failure2 -> showMessage(R.string.request_failure)
        }
    }

    fun onAttachmentClick(attachment: Attachment) {
        if (!attachment.isVideo) {
            // The match is by id, so this is the index of the first held attachment with that id,
            // or -1 if there is none.
            val position = model.attachments.indexOfFirst { it.id == attachment.id }
            view?.openAttachmentScreen(
                model.offerId,
                model.attachments,
                model.total,
                position,
                model.comments
            )
        } else attachment.sourceId?.let { view?.openVideo(it) }
    }
}
