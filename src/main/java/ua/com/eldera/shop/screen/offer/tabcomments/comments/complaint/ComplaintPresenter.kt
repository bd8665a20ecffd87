/*
 * Drives the complaint screen: refresh chooses between login, loading reasons or redrawing cached
 * state, and onSendClick validates and then submits the complaint. All state lives in
 * ComplaintModel, so a presenter restored after recreation keeps its selections; the view may be
 * null between unbind and bind, hence the safe calls. Login takes two steps: onAuthSuccess sets a
 * flag, and onUserChanged, once a user with a non-zero id arrives, clears it and refreshes.
 */
package ua.com.eldera.shop.screen.offer.tabcomments.comments.complaint

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.model.User
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.ui.base.ProgressDelegate

class ComplaintPresenter(commentId: Int, model: ComplaintModel = ComplaintModel(commentId)) : BasePresenter<ComplaintModel, ComplaintView>(model), ProgressDelegate {
    fun refresh() {
        when {
            model.isUserLoggedIn -> when {
                // An empty cache triggers a load; with reasons already loaded, for example after
                // recreation, the reasons with their checked ids and the comment are redrawn
                // without a request.
                model.complaintReasons.isEmpty() -> loadComplaintReasons()
                else -> {
                    view?.showReasons(model.complaintReasons, model.complaintReasonsIds)
                    view?.showComment(model.comment)
                }
            }
            else -> view?.openAuth()
        }
    }

    private fun loadComplaintReasons() = launchTask {
        // Skips the load while another request is flagged as running.
        if (isRequestInProgress) return@launchTask
        isRequestInProgress = true
        view?.showProgress()
        val result = model.loadReasons()
        hideProgress()
        // A connection failure shows the empty state; a server error shows its message, or a
        // generic failure text when that message is empty.
        when (result) {
            is ApiResult2.Success -> result.data.records.let {
                model.complaintReasons = it
                view?.showReasons(it, model.complaintReasonsIds)
            }
            is ApiResult2.ConnectionError -> showEmptyState()
            is ApiResult2.Error -> with(result.message) { if (isEmpty()) showErrorCode(R.string.request_failure) else showMessage(this) }
        }
    }

    fun onAuthSuccess() {
        model.isAuthSuccess = true
    }

    fun setComment(comment: String) {
        model.comment = comment.trim()
    }

    fun toggleReason(index: Int, isChecked: Boolean) {
        // The list reports the reason's position; the complaint carries the reason's own id.
        val reasonId = model.complaintReasons[index].id
        when (isChecked) {
            true -> {
                // Checking the same reason twice adds it twice. Only checking resets the reason
                // prompt; unchecking everything leaves it unchanged.
                model.complaintReasonsIds.add(reasonId)
                view?.showReasonSelected()
            }
            else -> model.complaintReasonsIds.remove(reasonId)
        }
    }

    fun onSendClick() {
        launchTask {
            when {
                // Checks run in order, so with no reason and no comment only the reason prompt
                // appears; the in-progress check comes after validation, so prompts still show
                // during a send.
                model.complaintReasonsIds.isEmpty() -> view?.showReasonNotSelected()
                model.comment.isEmpty() -> view?.showRequiredFieldError()
                isRequestInProgress -> return@launchTask
                else -> {
                    isRequestInProgress = true
                    view?.showProgress()
                    val result = model.sendComplaint(model.commentId, model.comment, model.complaintReasonsIds)
                    hideProgress()
                    when (result) {
                        is ApiResult2.Success -> view?.showSuccessDialog()
                        is ApiResult2.ConnectionError -> showEmptyState()
                        is ApiResult2.Error -> with(result.message) { if (isEmpty()) showErrorCode(R.string.request_failure) else showMessage(this) }
                    }
                }
            }
        }
    }

    override fun onUserChanged(user: User) {
        super.onUserChanged(user)
        if (model.isAuthSuccess && user.id != 0) {
            model.isAuthSuccess = false
            hideProgress()
            refresh()
        }
    }
}
