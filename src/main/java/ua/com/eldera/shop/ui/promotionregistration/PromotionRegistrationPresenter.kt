/*
 * Drives a promotion registration form. Setters called by the view copy input into the shared
 * model. submit validates every field and sends a contestant request only when all pass, then maps
 * the result onto view messages. updateView pushes the whole model back to the view, and
 * onUserChanged refills contact fields from a different user before redrawing. After a successful
 * registration, a guest who received a user id gets a session requested and saved in a separate
 * launch.
 */
package ua.com.eldera.shop.ui.promotionregistration

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.model.User
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.model.dto.PromotionContestantRequest
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.utils.exts.formatPhoneForDisplay
import ua.com.eldera.shop.utils.exts.normalizePhone

class PromotionRegistrationPresenter(
    promotionId: Int,
    registrationInfo: Promotion.RegistrationInfo,
    model: PromotionRegistrationModel = PromotionRegistrationModel(promotionId, registrationInfo)
) : BasePresenter<PromotionRegistrationModel, PromotionRegistrationView>(model) {
    override fun onUserChanged(user: User) {
        // Reloading only when the id differs keeps values already typed into the form when the
        // same user is reported again.
        if (model.userId != user.id) {
            loadUserData()
            updateView()
        }
    }
    override fun updateView() {
        view?.setRegistrationInfo(model.registrationInfo, model.selectedModel)
        view?.setAuthorizeVisible(!model.isAuthorized)
        view?.apply {
            // Email is editable only when the profile has none; a profile email is shown with
            // editing turned off.
            val emailEditable = model.user.email.isEmpty()
            setEmailEditable(emailEditable)
            val phones = model.user.phones.map { it.title.formatPhoneForDisplay() }
            showPhones(phones)
        }
        view?.showFormFields(
            model.orderId,
            model.userAnswer,
            model.fio,
            model.email,
            model.phone,
            model.city
        )
    }
    private fun authorizeUser() = launch {
        // Runs in its own launch, started after registration succeeds; it requests a session for
        // the stored session id and saves it.
        model.requestSession(model.sessionId).also { model.saveSession(it) }
    }
    private fun registerPromotionContestant() = launch {
        // Any call made while isLoading() is true does nothing, so repeated submits cannot send a
        // second request.
        if (!isLoading()) {
            showProgress()
            // The phone is normalized only here. The optional order id, answer and model are set
            // below only when present, so empty strings and a model id of 0 stay at the request's
            // defaults.
            val request = PromotionContestantRequest(model.phone.normalizePhone(), model.email, model.promotionId, model.fio, model.city)
            if (model.orderId.isNotEmpty()) {
                request.orderId = model.orderId
            }
            if (model.userAnswer.isNotEmpty()) {
                request.userAnswer = model.userAnswer
            }
            if (model.selectedModel > 0) {
                request.selectedModel = model.selectedModel
            }
            val result = model.registerContestant(request)
            hideProgress()
            when (result) {
                is ApiResult.Success -> {
                    model.clearSession()
                    // Authorization is attempted only for a user who was not signed in and whose
                    // success response carries a user id.
                    if (!model.isAuthorized && result.data.userId != null) {
                        authorizeUser()
                    }
                    view?.showRegistrationSuccess()
                }
                is ApiResult.Failure -> {
                    // Codes 1006 and 1019 show duplicate phone and email messages with the entered
                    // value. Any other failure shows the server message, or a generic resource
                    // when that message is empty.
                    when (result.code) {
                        1006 -> view?.showErrorWithValue(R.string.promotion_registration_phone_exist, model.phone)
                        1019 -> view?.showErrorWithValue(R.string.promotion_registration_email_exist, model.email)
                        else -> {
                            if (result.message.isNotEmpty()) {
                                showErrorMessage(result.message)
                            } else {
                                showErrorResource(R.string.request_failure)
                            }
                        }
                    }
                }
                is ApiResult.NetworkError -> showNetworkError()
            }
        }
    }
    fun setSelectedModelId(id: Int) {
        model.selectedModel = id
    }
    fun setUserAnswer(userAnswer: String) {
        model.userAnswer = userAnswer.trim()
    }
    fun submit() {
        if (validateFields()) {
            registerPromotionContestant()
        }
    }
    private fun validateFields(): Boolean {
        // Every check runs instead of stopping at the first failure, so the view shows all errors
        // at once and the model receives the full list of keys to highlight.
        val invalidFields = mutableListOf<String>()

        // The order id is required unless ignoreOrderId is set; the answer is required only when
        // showAnswerField is set.
        if (!model.registrationInfo.ignoreOrderId && model.orderId.isEmpty()) {
            invalidFields.add("order_id")
            view?.showOrderIdError()
        }
        if (model.registrationInfo.showAnswerField && model.userAnswer.isEmpty()) {
            invalidFields.add("user_answer")
            view?.showUserAnswerError()
        }
        // An empty name gets the required-field message, and a non-empty one is checked by
        // model.isValid under the key "user_title".
        if (model.fio.isEmpty()) {
            invalidFields.add("userTitle")
            view?.showUserTitleError(R.string.required_field)
        } else if (!model.isValid("user_title", model.fio)) {
            invalidFields.add("userTitle")
            view?.showUserTitleError(R.string.common_error_first_name)
        }
        if (model.email.isEmpty()) {
            invalidFields.add("email")
            view?.showEmailError(R.string.required_field)
        } else if (!model.isValid("email", model.email)) {
            invalidFields.add("email")
            view?.showEmailError(R.string.common_error_email)
        }
        // The phone has no separate empty check; model.isValid alone decides it.
        if (!model.isValid("user_phone", model.phone)) {
            invalidFields.add("phone")
            view?.showPhoneError(R.string.common_error_phone)
        }
        if (model.city.isEmpty()) {
            invalidFields.add("city")
            view?.showCityError()
        }
        // A model is required only when preorderOffers is non-null and non-empty. Here 0 means
        // none selected, matching the check in the request builder.
        if (!model.registrationInfo.preorderOffers.isNullOrEmpty() && model.selectedModel == 0) {
            invalidFields.add("preOrderOffer")
            view?.showPreorderOfferError()
        }

        if(invalidFields.isNotEmpty())
            model.highlightErrorFields(invalidFields)

        return invalidFields.isEmpty()
    }
    fun showRulesOfConduct() {
        view?.showRules(model.registrationInfo.rulesOfConduct)
    }
    fun setOrderId(orderId: String) {
        model.orderId = orderId
    }
    fun setUserTitle(userTitle: String) {
        model.fio = userTitle.trim()
    }
    fun setEmail(email: String) {
        model.email = email.trim()
    }
    fun setPhone(phone: String) {
        // Unlike the name and email, the phone is stored untrimmed.
        model.phone = phone
    }
    fun setLocalityAddress(localityAddress: LocalityAddress) {
        model.city = localityAddress.title
    }
    fun fillContactFields() {
        model.apply {
            if (!isAuthorized) {
                // For a guest, the stored phone goes back into the field only if it validates;
                // otherwise the field gets an empty string.
                val phone = phone.takeIf { isValid("user_phone", it) }.orEmpty()
                view?.setPhoneField(phone)
            }
        }
    }
    fun loadUserData() {
        model.apply {
            // This overwrites every contact field from the user. The phone comes from the first
            // profile phone, else from the value under "phone", with "+380 " as the default. For
            // example, a user with no phones and nothing stored under "phone" gets "+380 ". The
            // city is empty when the user has no locality.
            userId = user.id
            fio = user.title
            this.email = user.email
            phone = user.phones.firstOrNull()?.title ?: this.getStringOr("phone", "+380 ")
            city = user.localityAddress?.title ?: ""
        }
    }
}
