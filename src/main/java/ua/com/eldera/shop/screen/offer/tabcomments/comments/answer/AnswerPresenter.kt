/*
 * Turns form input into a reply and sends it. The setters store trimmed values in the model's
 * newComment, and submit validates all three fields in one pass. Valid input goes straight to
 * addComment when the account has an email; otherwise the server is first asked whether the typed
 * email already belongs to a user. Both network calls run in launch and return early if a load is
 * already in progress. updateView refills the form or asks for login, and after a successful login
 * onUserChanged refreshes the email flag and the form.
 */
package ua.com.eldera.shop.screen.offer.tabcomments.comments.answer

import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.model.User
import ua.com.eldera.shop.ui.base.BasePresenter

class AnswerPresenter(pOfferId: Int, pCommentId: Int, pModel: AnswerModel = AnswerModel(pOfferId, pCommentId))
    : BasePresenter<AnswerModel, AnswerView>(pModel) {

    override fun updateView() {
        if (model().isLoggedIn()) {
            fillMissingUserData()
            view()?.fillForm(model().newComment)
            if (model().userHasEmail) {
                view()?.disableEmail()
            } else {
                view()?.enableEmail()
            }
        } else {
            view()?.openAuthScreen()
        }
    }

    /**
     * Only empty fields are filled from the user, so typed text survives repeated updateView
     * calls; for example, a typed name stays, while an empty email becomes the account email.
     */
    private fun fillMissingUserData() {
        if (model().newComment.name.isEmpty()) {
            model().newComment.name = model().user().title
        }
        if (model().newComment.email.isEmpty()) {
            model().newComment.email = model().user().email
        }
    }

    fun onUserAuthorized() {
        model().isAuthSuccess = true
    }

    fun setComment(answer: String) {
        // The answer is trimmed, then every ';' is removed; for example, " ok; thanks " becomes
        // "ok thanks".
        model().newComment.comment = answer.trim().replace(";", "")
    }

    fun setName(name: String) {
        model().newComment.name = name.trim()
    }

    fun setEmail(email: String) {
        model().newComment.email = email.trim()
    }

    fun setSubscribedOnReplies(isSubscribed: Boolean) {
        model().newComment.setSubscribedOnReplies(isSubscribed)
    }

    fun submit() {
        // All three checks run, so every failing field shows its error at once. Each field adds at
        // most one key, so the list holds zero to three of "review", "name" and "email".
        val errorFields = mutableListOf<String>().apply {
            if (model().newComment.comment.isEmpty()) {
                add("review")
                view()?.showAnswerRequiredError()
            }
            model().newComment.name.let {
                when {
                    it.isEmpty() -> {
                        add("name")
                        view()?.showNameRequiredError()
                    }
                    // A non-empty value that fails the named pattern counts as invalid rather than
                    // missing, and gets a different message.
                    !model().validateByPattern("user_name", it) -> {
                        add("name")
                        view()?.showNameInvalidError()
                    }
                }
            }
            model().newComment.email.let {
                when {
                    it.isEmpty() -> {
                        add("email")
                        view()?.showEmailRequiredError()
                    }
                    !model().validateByPattern("email", it) -> {
                        add("email")
                        view()?.showEmailInvalidError()
                    }
                }
            }
        }

        when {
            errorFields.isEmpty() -> {
                // A user whose account has an email posts directly; otherwise the typed email is
                // checked first.
                if (model().userHasEmail) {
                    addComment()
                } else {
                    checkUserExist(model().newComment.email)
                }
            }
            else -> view()?.showFieldErrors(errorFields)
        }
    }

    private fun checkUserExist(email: String) = launch {
        // Returns early while another request is loading, for example after a repeated tap.
        if (isLoading()) return@launch

        showLoading()
        val result = model().checkUserExists(email)
        hideLoading()

        when (result) {
            is ApiResult.Success -> {
                // When the first record reports an existing user, no comment is sent and only the
                // success message is shown. An empty record list counts as a new user, and the
                // comment is posted.
                if (result.data.records.firstOrNull()?.isUserExist == true) {
                    view()?.showSuccessToast()
                } else {
                    addComment()
                }
            }
            is ApiResult.Failure -> handleFailure()
            is ApiResult.NetworkError -> handleNetworkError()
        }
    }

    private fun addComment() = launch {
        if (isLoading()) return@launch

        showLoading()
        val result = model().sendComment(model().newComment)
        hideLoading()

        if (result is ApiResult.Success) {
            view()?.showSuccessDialog()
        } else if (result is ApiResult.Failure) {
            handleFailure()
        } else if (result is ApiResult.NetworkError) handleNetworkError()
    }

    override fun onUserChanged(user: User) {
        super.onUserChanged(user)

        // Only a user change that follows onUserAuthorized and has a non-zero id refreshes the
        // screen. The flag is cleared first, so later user changes do not repeat this step.
        if (model().isAuthSuccess && user.id != 0) {
            model().isAuthSuccess = false
            model().userHasEmail = user.email.isNotEmpty()
            hideLoading()
            updateView()
        }
    }
}
