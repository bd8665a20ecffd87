package ua.com.eldera.shop.ui.offer.tabcomments.comments.complaint

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.response.result.AddCommentComplaintResponse
import ua.com.eldera.shop.api.response.result.GetCommentsComplaintsReasonsResponse
import ua.com.eldera.shop.model.User
import ua.com.eldera.shop.ui.base.BasePresenter

/**
 * A complaint about one comment: the reasons are loaded once, the user checks at least one and
 * writes a comment, and the complaint is sent. A guest is sent to sign in first.
 */
class ComplaintPresenter(
    commentId: Int,
    model: ComplaintModel = ComplaintModel(commentId)
) : BasePresenter<ComplaintModel, ComplaintView>(model) {

    /**
     * Shows the reasons and the comment that the model holds, loading the reasons when it holds none
     * yet; a guest is sent to sign in instead.
     */
    override fun updateView() {
        if (!model.isUserLoggedIn) {
            view?.openAuthScreen()
            return
        }
        if (model.complaintReasons.isEmpty()) {
            loadReasons()
        } else {
            view?.showReasons(model.complaintReasons, model.complaintReasonsIds)
            view?.setCommentText(model.comment)
        }
    }

    private fun loadReasons() {
        // One load at a time: updateView runs on every resume.
        if (!tryStartRequest(REASONS)) return
        model.loadReasons(object : ApiCallback<GetCommentsComplaintsReasonsResponse> {
            override fun onStart() = showProgress()

            override fun onSuccess(response: GetCommentsComplaintsReasonsResponse) {
                when {
                    response.isSuccessResult() -> {
                        model.complaintReasons = response.result?.records.orEmpty()
                        view?.showReasons(model.complaintReasons, model.complaintReasonsIds)
                        view?.setCommentText(model.comment)
                    }
                    response.hasErrorMessage() -> showError(response.errorMessage)
                    else -> showError()
                }
            }

            override fun onFailure() = showError()

            override fun onComplete() = showConnectionError()

            override fun onFinish() {
                finishRequest(REASONS)
                hideProgress()
            }
        })
    }

    fun onAuthSuccess() {
        model.isAuthSuccess = true
    }

    fun onCommentChanged(comment: String) {
        // Trimmed, so a comment of spaces only counts as empty.
        model.comment = comment.trim()
    }

    fun onReasonChecked(reasonId: Int, checked: Boolean) {
        if (checked) {
            if (!model.complaintReasonsIds.contains(reasonId)) model.complaintReasonsIds.add(reasonId)
            view?.showReasonPrompt()
        } else {
            model.complaintReasonsIds.remove(reasonId)
        }
    }

    /** The reasons are checked before the comment, so one error shows per click. */
    fun onSendClick() {
        when {
            model.complaintReasonsIds.isEmpty() -> view?.showReasonNotSet()
            model.comment.isEmpty() -> view?.showCommentRequiredError()
            else -> sendComplaint()
        }
    }

    private fun sendComplaint() {
        if (!tryStartRequest(SEND)) return
        model.sendComplaint(model.commentId, model.comment, model.complaintReasonsIds,
            object : ApiCallback<AddCommentComplaintResponse> {
                override fun onStart() = showProgress()

                override fun onSuccess(response: AddCommentComplaintResponse) {
                    when {
                        response.isSuccessResult() -> view?.showSuccessDialog()
                        response.hasErrorMessage() -> showError(response.errorMessage)
                        else -> showError()
                    }
                }

                override fun onFailure() = showError()

                override fun onComplete() = showConnectionError()

                override fun onFinish() {
                    finishRequest(SEND)
                    hideProgress()
                }
            })
    }

    /**
     * After a sign-in that this screen asked for, the form is shown once the user is there (an id
     * other than 0); the flag is cleared first, so later changes of the user don't reload it.
     */
    override fun onUserChanged(user: User) {
        super.onUserChanged(user)
        if (model.isAuthSuccess && user.id != 0) {
            model.isAuthSuccess = false
            updateView()
        }
    }

    private companion object {
        const val REASONS = "complaint_reasons"
        const val SEND = "complaint_send"
    }
}
