package ua.com.eldera.shop.ui.offer.tabcomments.comments.answer

import ua.com.eldera.shop.model.dto.NewComment
import ua.com.eldera.shop.ui.base.BaseView

/**
 * The reply form as AnswerPresenter drives it: the form's fields, the errors of the fields that fail,
 * the request's progress, the sent reply, and the sign-in that a guest is sent to.
 */
interface AnswerView : BaseView {
    fun fillForm(newComment: NewComment)

    /** The names of the fields that failed, for the form errors' analytics. */
    fun trackErrorFields(errorFields: List<String>)

    fun showAnswerRequiredError()

    fun showNameRequiredError()

    fun showNameInvalidError()

    fun showEmailRequiredError()

    fun showEmailInvalidError()

    /** The profile has an e-mail, which the reply goes under: the field can't be edited. */
    fun disableEmailInput()

    fun enableEmailInput()

    fun setProgressVisible(isVisible: Boolean)

    /** The reply was sent. */
    fun showSuccessDialog()

    /** The e-mail belongs to an account, so the reply is not sent under it: the user is told so. */
    fun showSuccessMessage()

    fun openAuth()
}
