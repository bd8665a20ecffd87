package ua.com.eldera.shop.ui.offer.tabcomments.comments.answer

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.response.RetailResponseNew
import ua.com.eldera.shop.api.response.result.AddCommentResponse
import ua.com.eldera.shop.api.response.result.IsUserExistResponse
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.User
import ua.com.eldera.shop.model.dto.NewComment
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.ui.base.BasePresenter

/**
 * A reply to a comment of an offer: the user writes it, gives a name and an e-mail (taken from the
 * profile where it has them), and sends it. A guest is sent to sign in first.
 */
class AnswerPresenter(
    offerId: Int,
    commentId: Int,
    model: AnswerModel = AnswerModel(offerId, commentId)
) : BasePresenter<AnswerModel, AnswerView>(model) {

    /**
     * The id that the form is saved under (see saveState). Setting it to the id of a saved form, as a
     * screen recreated without its presenter does, takes that form back.
     */
    var presenterId: Int = identity()
        set(value) {
            field = value
            restoreForm()
        }

    /** Keeps the form's fields under presenterId, so that a new presenter can take them back. */
    fun saveState() {
        PreferencesManager.instance.putString(formKey(), GsonProvider.instance.toJson(model.newComment))
    }

    private fun restoreForm() {
        val json = PreferencesManager.instance.getString(formKey()) ?: return
        val saved = GsonProvider.instance.fromJson<NewComment>(json)
        model.newComment.apply {
            text = saved.text
            name = saved.name
            email = saved.email
            subscribedOnReplies = saved.subscribedOnReplies
        }
    }

    private fun formKey() = "answer_form_$presenterId"

    /**
     * A signed-in user gets the form, its blank name and e-mail filled from the profile; the e-mail
     * can't be edited when the profile has one. A guest is sent to sign in.
     */
    override fun loadData() {
        if (!model.isUserLoggedIn) {
            view?.openAuth()
            return
        }
        // Only blank fields are filled, so what was typed before a resume is kept.
        with(model.newComment) {
            if (name.isEmpty()) name = model.user.title
            if (email.isEmpty()) email = model.user.email
        }
        view?.fillForm(model.newComment)
        if (model.userHasEmail) view?.disableEmailInput() else view?.enableEmailInput()
    }

    fun onAuthSuccess() {
        model.isAuthSuccess = true
    }

    fun onAnswerChanged(answer: String) {
        model.newComment.text = answer.trim()
    }

    fun onNameChanged(name: String) {
        model.newComment.name = name.trim()
    }

    fun onEmailChanged(email: String) {
        model.newComment.email = email.trim()
    }

    fun onSubscribeChanged(isSubscribed: Boolean) {
        model.newComment.subscribedOnReplies = isSubscribed
    }

    /**
     * Every field is checked, so all the bad ones are flagged at once; for the name and the e-mail a
     * missing value is told before one that fails its pattern.
     */
    fun onSendClick() {
        val errorFields = mutableListOf<String>()
        with(model.newComment) {
            if (text.isEmpty()) {
                errorFields.add("review")
                view?.showAnswerRequiredError()
            }
            when {
                name.isEmpty() -> {
                    errorFields.add("name")
                    view?.showNameRequiredError()
                }
                !model.matchesPattern("user_name", name) -> {
                    errorFields.add("name")
                    view?.showNameInvalidError()
                }
            }
            when {
                email.isEmpty() -> {
                    errorFields.add("email")
                    view?.showEmailRequiredError()
                }
                !model.matchesPattern("email", email) -> {
                    errorFields.add("email")
                    view?.showEmailInvalidError()
                }
            }
        }
        when {
            errorFields.isNotEmpty() -> view?.trackErrorFields(errorFields)
            // A profile without an e-mail: the typed one is checked first.
            model.userHasEmail -> sendComment()
            else -> checkEmail(model.newComment.email)
        }
    }

    /** An e-mail of an existing account is not sent under: the user is told so instead. */
    private fun checkEmail(email: String) {
        if (!tryStartRequest(CHECK)) return
        model.checkEmailExists(email, object : ApiCallback<IsUserExistResponse?> {
            /** The e-mail is free: the reply goes once this check is over. */
            private var isEmailFree = false

            override fun onStart() {
                view?.setProgressVisible(true)
            }

            override fun onSuccess(response: IsUserExistResponse) {
                when {
                    !response.isSuccessResult() -> showFailure(response)
                    // No records counts as no account.
                    response.result?.records?.firstOrNull()?.isUserExist == true -> view?.showSuccessMessage()
                    else -> isEmailFree = true
                }
            }

            override fun onFailure() = showError()

            override fun onComplete() = showNoInternetError()

            override fun onFinish() {
                finishRequest(CHECK)
                view?.setProgressVisible(false)
                if (isEmailFree) sendComment()
            }
        })
    }

    private fun sendComment() {
        if (!tryStartRequest(SEND)) return
        model.sendComment(model.newComment, object : ApiCallback<AddCommentResponse?> {
            override fun onStart() {
                view?.setProgressVisible(true)
            }

            override fun onSuccess(response: AddCommentResponse) {
                if (response.isSuccessResult()) view?.showSuccessDialog() else showFailure(response)
            }

            override fun onFailure() = showError()

            override fun onComplete() = showNoInternetError()

            override fun onFinish() {
                finishRequest(SEND)
                view?.setProgressVisible(false)
            }
        })
    }

    private fun showFailure(response: RetailResponseNew<*>) {
        if (response.hasErrorMessage()) showError(response.errorMessage) else showError()
    }

    /**
     * After a sign-in that this screen asked for, the form is shown once the user is there (an id
     * other than 0), with the new profile's e-mail; the flag is cleared first.
     */
    override fun onUserChanged(user: User) {
        super.onUserChanged(user)
        if (model.isAuthSuccess && user.id != 0) {
            model.isAuthSuccess = false
            model.userHasEmail = user.email.isNotEmpty()
            loadData()
        }
    }

    private companion object {
        const val CHECK = "answer_check_email"
        const val SEND = "answer_send"
    }
}
