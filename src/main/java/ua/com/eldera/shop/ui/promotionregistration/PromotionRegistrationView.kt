/*
 * Lists the calls its presenter uses to fill the registration form, switch its sign-in prompt and
 * email editing, and report the result. Each error call points at a single field, and the ones
 * that take a string resource let the presenter choose the message.
 */
package ua.com.eldera.shop.ui.promotionregistration

import androidx.annotation.StringRes
import ua.com.eldera.shop.model.dto.Promotion

/**
 * The promotion registration form as [PromotionRegistrationPresenter] drives it.
 */
interface PromotionRegistrationView {
    /**
     * Passes the promotion's registration data together with the id of the model already chosen.
     */
    fun setRegistrationInfo(registrationInfo: Promotion.RegistrationInfo, selectedModelId: Int)
    fun setAuthorizeVisible(isVisible: Boolean)
    fun setEmailEditable(editable: Boolean)
    fun showPhones(phones: List<String>)
    fun setPhoneField(login: String)
    fun showFormFields(orderId: String, userAnswer: String, fio: String, email: String, phone: String, city: String)
    fun showRules(rules: String)
    fun showRegistrationSuccess()
    /**
     * Shows the message resource together with the value that failed.
     */
    fun showErrorWithValue(@StringRes messageRes: Int, value: String)
    fun showOrderIdError()
    fun showPreorderOfferError()
    fun showUserAnswerError()
    fun showCityError()
    fun showUserTitleError(@StringRes messageResId: Int)
    fun showEmailError(@StringRes messageResId: Int)
    fun showPhoneError(@StringRes messageResId: Int)
}
