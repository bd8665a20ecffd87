/*
 * Drives a single-attachment viewer: it shows the attachments, total and comments it was given, or
 * fetches the first page when total is -1, then pages further as the shown position nears the end
 * of the loaded list. Comment pages are fetched by id, and an id already in flight is skipped
 * through the model's downloadableCommentIds set. All state lives in the model, so a reattached
 * view can be redrawn from it.
 */
package ua.com.eldera.shop.screen.offer.tabcomments.attachment

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.ui.base.BasePresenter

class AttachmentPresenter(
    offerId: Int,
    attachments: ArrayList<Attachment>,
    total: Int,
    comments: ArrayList<Comment>,
    position: Int,
    model: AttachmentModel = AttachmentModel(
        offerId,
        attachments,
        total,
        comments,
        position
    )
) : BasePresenter<AttachmentModel, AttachmentView>(model) {

    fun refresh() {
        // A total of -1 means nothing has been fetched yet; any other value means the passed-in
        // lists can be shown as they are.
        if (model.total == -1) {
            loadAttachments()
        } else {
            view?.apply {
                showAttachments(model.attachments, model.total, model.comments)
                showPosition(model.position)
            }
        }
    }

    private fun loadAttachments() = launch {
        if (isLoading) return@launch

        isLoading = true
        val offerId = model.offerId
        val attachments = model.attachments
        // The current list size is the offset, so each call asks for the records after the ones
        // already held.
        val result = model.loadAttachmentsPage(offerId, attachments.size)
        hideLoading()
        when (result) {
            is ApiResult.Success -> {
                model.total = result.data.total
                val records = result.data.records
                // An empty page pins total to the loaded count, which makes the next < total check
                // in onPositionShown fail and so stops paging.
                if (records.isEmpty()) model.total = model.attachments.size
                model.attachments.addAll(records)
                view?.showAttachments(model.attachments, model.total, model.comments)
            }
            is ApiResult.Failure -> {
                showMessage(R.string.common_no_internet)
            }
            is ApiResult.Failure2 -> {
                showMessage(R.string.request_failure)
            }
        }
    }

    fun loadComment(commentId: Int) {
        launch {
            // A second request for the same comment is dropped while one is in flight; the id is
            // removed once any result arrives, success or not.
            if (model.downloadableCommentIds.contains(commentId)) return@launch

            model.downloadableCommentIds.add(commentId)
            val result = model.loadCommentsPage(commentId)
            model.downloadableCommentIds.remove(commentId)
            when (result) {
                is ApiResult.Success -> {
                    val records = result.data.records
                    model.comments.addAll(records)
                    view?.showComments(records)
                }
                is ApiResult.Failure2 -> {
                    showMessage(R.string.request_failure)
                }
                is ApiResult.Failure -> {
                    showMessage(R.string.common_no_internet)
                }
            }
        }
    }

    fun onPositionShown(position: Int) {
        model.position = position
        val next = position + 1
        // Load the next page when the shown item is close to the end of the loaded list
        if (next > model.attachments.size - 3 &&
            next < model.total
        ) loadAttachments()
    }
}
