/*
 * Drives the sign-in, sign-up, social-login and password-recovery screens by checking form input,
 * sending SessionRequest objects through AuthModel and turning each server status into a view
 * call. Public handlers fill the model's shared state (action, login, phone, email, password,
 * token, captcha) and then call one of three private request paths. Each path saves the session on
 * status "ok", and otherwise hands the response to processSessionResult, which picks a view
 * reaction. Code-confirmation, resend, phone and skip handlers do nothing unless an earlier
 * response was stored in model.sessionResult, so they must follow a sign-in or sign-up request.
 */
package ua.com.eldera.shop.ui.auth

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.model.request.SessionRequest
import ua.com.eldera.shop.api.response.result.RetrieveForgottenPasswordResult
import ua.com.eldera.shop.api.response.result.SessionResponse
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.utils.exts.toLoginType

/**
 * The default AuthModel is built from the first three arguments, so callers normally pass only
 * autoLogin, login and checkSmartLock.
 */
class AuthPresenter(
    autoLogin: Boolean,
    login: String,
    checkSmartLock: Boolean,
    authModel: AuthModel = AuthModel(autoLogin, login, checkSmartLock)
) : BasePresenter<AuthModel, AuthView>(authModel) {

    /**
     * Request actions, server status strings and validation keys. ERROR_EMAIL, ERROR_LOGIN and
     * ERROR_PASSWORD are also pattern names passed to isValidPattern, and the ERROR_* values are
     * the items joined into tracked form-error lists.
     */
    companion object {
        private const val ACTION_SIGN_IN = "sign_in"
        private const val ACTION_SIGN_UP = "sign_up"
        /**
         * The two social keys are stored in model.action as they are and sent as the request
         * action, so they must match what the server expects.
         */
        private const val FACEBOOK_KEY = "facebook"
        private const val GOOGLE_KEY = "google_v2"

        private const val ERROR_EMAIL = "email"
        private const val ERROR_LOGIN = "login"
        private const val ERROR_PASSWORD = "password"
        private const val ERROR_PHONE = "phone"
        private const val ERROR_FIRST_NAME = "first_name"
        private const val ERROR_LAST_NAME = "last_name"
        private const val VALIDATE_TITLE = "user_title"

        /**
         * Values compared with SessionResult.status in processSessionResult and the request paths.
         */
        private const val SRV_ERROR_SOCIAL = "social_error"
        private const val SRV_ERROR_INVALID_PASSWORD = "invalid_password"
        private const val SRV_ERROR_INVALID_USER = "invalid_user"
        private const val SRV_ERROR_CODE_SENT = "code_sent"
        private const val SRV_NEED_PASSWORD = "need_password"
        private const val SRV_NEED_PHONE = "need_phone_number"
        private const val SRV_NEED_EMAIL = "need_email"
        private const val SRV_NEED_CAPTCHA = "need_captcha"
        private const val SRV_ERROR_INVALID_CODE = "invalid_code"
        private const val SRV_ERROR_LIMIT_RESEND_CODE = "limit_resend_code"
        private const val SRV_ERROR_REFRESH_CODE = "refresh_code"
        private const val SRV_ERROR_TIMEOUT_RESEND_CODE = "timeout_resend_code"
        private const val SRV_ERROR_USER_BLOCKED = "user_blocked"
        private const val SRV_ERROR_USER_ALREADY_REGISTERED = "user_already_registered"
        private const val SRV_ERROR_PHONE_ALREADY_REGISTERED = "phone_already_registered"
        private const val SRV_ERROR_ALREADY_BINDED = "already_binded"
        private const val SRV_STATUS_OK = "ok"
    }

//region PRIVATE FUNCTIONS

    private fun processSessionResult(sessionResult: SessionResponse.SessionResult) {
        // Maps a non-ok session status to a view reaction; a status not listed falls to the else
        // branch.
        view?.hideProgress()
        // A wrong code keeps the earlier stored result, so phoneId, userId, phone and triesLeft
        // from the code_sent response stay available for the next onConfirmCodeClick and
        // updateCodeInfo.
        if (sessionResult.status != SRV_ERROR_INVALID_CODE) {
            model.sessionResult = sessionResult
        }

        when (sessionResult.status) {
            SRV_ERROR_SOCIAL -> {
                when {
                    // Social failures get a provider-specific message only when the current action
                    // is one of the two social keys.
                    model.action == FACEBOOK_KEY -> showErrorCode(R.string.auth_facebook_error)
                    model.action == GOOGLE_KEY -> showErrorCode(R.string.auth_google_error)
                    else -> showErrorCode(R.string.request_failure)
                }
            }

            SRV_ERROR_INVALID_PASSWORD -> view?.showPasswordError(R.string.auth_error_wrong_password)

            SRV_NEED_PHONE -> view?.showNeedPhoneNumber()

            // Stores an absolute deadline in epoch milliseconds: nextTryAfter 60 at a clock of
            // 1_000_000 gives 1_060_000, which updateCodeInfo later shows again.
            SRV_ERROR_CODE_SENT -> {
                val loginAlias = if (model.action == ACTION_SIGN_UP) R.string.menu_sign_up else R.string.menu_sign_in
                // nextTryAfter is in seconds
                model.nextSendCodeAfterTime = sessionResult.nextTryAfter * 1000 + System.currentTimeMillis()
                view?.showCodeSent(loginAlias, sessionResult.phone, sessionResult.triesLeft, model.nextSendCodeAfterTime)
            }

            SRV_NEED_EMAIL -> view?.showNeedEmail()

            // Unlike code_sent, this passes the raw nextTryAfter value straight to the view.
            SRV_ERROR_TIMEOUT_RESEND_CODE -> view?.showResendTimeout(sessionResult.nextTryAfter)

            SRV_ERROR_REFRESH_CODE -> view?.showErrorMessage(R.string.auth_error_refresh_code)

            SRV_NEED_PASSWORD -> {
                // The password prompt is prefilled with the email during sign-up and with the
                // login for every other action.
                val value = if (model.action == ACTION_SIGN_UP) model.email else model.login
                view?.showPasswordInput(value)
            }

            SRV_NEED_CAPTCHA -> view?.showCaptcha()

            SRV_ERROR_LIMIT_RESEND_CODE -> view?.showErrorMessage(R.string.auth_error_limit_resend_code)

            SRV_ERROR_INVALID_CODE -> view?.showInvalidCode()

            SRV_ERROR_INVALID_USER -> {
                // During sign-up the response field picks whether the email or the phone input is
                // marked; other actions mark the login input.
                if (model.action == ACTION_SIGN_UP) {
                    if (sessionResult.field === SessionResponse.SessionResult.Field.EMAIL) {
                        view?.showEmailError(R.string.common_error_email)
                    } else {
                        view?.showPhoneError(R.string.common_error_phone)
                    }
                } else
                    view?.showLoginError(R.string.common_error_login)
            }

            SRV_ERROR_ALREADY_BINDED -> {
                val value = if (model.action == ACTION_SIGN_UP) model.email else model.login
                view?.showAlreadyBinded(value)
            }

            SRV_ERROR_USER_BLOCKED -> view?.showErrorMessage(R.string.auth_error_user_blocked)

            SRV_ERROR_USER_ALREADY_REGISTERED -> {
                // Sign-up shows both a dialog and an inline error on the field the server named;
                // other actions only show the dialog with the login.
                if (model.action == ACTION_SIGN_UP) {
                    if (sessionResult.field === SessionResponse.SessionResult.Field.EMAIL) {
                        view?.showAlreadyRegistered(model.email)
                        view?.showEmailError(R.string.common_error_email_exist)
                    } else {
                        view?.showAlreadyRegistered(model.phone)
                        view?.showPhoneError(R.string.common_error_phone_exist)
                    }
                } else
                    view?.showAlreadyRegistered(model.login)
            }

            SRV_ERROR_PHONE_ALREADY_REGISTERED -> {
                view?.showPhoneAlreadyRegistered(model.phone)
            }

            else -> if (sessionResult.message.isEmpty())
                showErrorCode(R.string.request_failure)
            else
                view?.showMessage(sessionResult.message)
        }
    }

    private suspend fun performSignIn(sessionRequest: SessionRequest) {
        // Runs one sign-in request; repeated calls while isLoadDataInProgress is set return after
        // showing the progress indicator.
        withDefaultContext {
            view?.setProgressVisible()
            if (isLoadDataInProgress)
                return@withDefaultContext

            isLoadDataInProgress = true

            val result = model.signIn(sessionRequest)
            when (result) {
                is ApiResult2.Success -> {
                    val sessionResult = result.data
                    // Captcha values are cleared after any parsed response, whatever its status,
                    // so a later request carries them only if onCaptchaPassed runs again.
                    model.captchaToken = null
                    model.captchaClient = null
                    if (sessionResult.status == SRV_STATUS_OK) {
                        model.saveSession(sessionResult)
                        // The login type for analytics is derived from the typed login through
                        // toLoginType.
                        model.trackMethod(model.login.toLoginType())
                        // The stored "orders_hash" setting is removed on every successful login.
                        model.removeSetting("orders_hash")
                        // User data and cart load in separate tasks that are not awaited, so
                        // navigation below goes on while they run.
                        launchTask { model.loadUserData() }
                        launchTask { model.loadCart() }
                        view?.showSuccessMessage(R.string.auth_sign_in_successful)
                        // When isUkraine is set the personal-info step opens with the login passed
                        // twice and the password; otherwise finishAuth runs at once.
                        if (model.isUkraine)
                            view?.showPersonalInfo(model.login, model.login, model.password)
                        else
                            finishAuth()
                    } else {
                        hideProgress()
                        model.trackFormError(model.login.toLoginType(), sessionResult.status, true)
                        processSessionResult(sessionResult)
                    }
                }

                is ApiResult2.Error -> {
                    // Error and ConnectionError only hide progress and show a message; model state
                    // set before the request stays as it was.
                    hideProgress()
                    showErrorCode(R.string.request_failure)
                }

                is ApiResult2.ConnectionError -> {
                    hideProgress()
                    showErrorCode(R.string.common_no_internet)
                }
            }
        }
    }

    private suspend fun performSignInSocial(sessionRequest: SessionRequest) {
        // Same guard and success steps as performSignIn, but for Facebook or Google tokens.
        withDefaultContext {
            view?.setProgressVisible()
            if (isLoadDataInProgress)
                return@withDefaultContext

            isLoadDataInProgress = true

            val result = model.signInSocial(sessionRequest)
            when (result) {
                is ApiResult2.Success -> {
                    val sessionResult = result.data
                    // Analytics use the action without the "_v2" suffix, so "google_v2" is tracked
                    // as "google" and "facebook" is left unchanged.
                    val action = model.action.replace("_v2", "")
                    if (sessionResult.status == SRV_STATUS_OK) {
                        model.saveSession(sessionResult)
                        model.trackMethod(action)
                        model.removeSetting("orders_hash")
                        launchTask { model.loadUserData() }
                        launchTask { model.loadCart() }
                        view?.showSuccessMessage(R.string.auth_sign_in_successful)
                        // Social login goes straight to the main screen, skipping the
                        // personal-info step and finishAuth.
                        view?.navigateToMain()
                    } else {
                        hideProgress()
                        model.trackFormError(action, sessionResult.status, true)
                        processSessionResult(sessionResult)
                    }
                }
                is ApiResult2.Error -> {
                    hideProgress()
                    showErrorCode(R.string.request_failure)
                }
                is ApiResult2.ConnectionError -> {
                    hideProgress()
                    showErrorCode(R.string.common_no_internet)
                }

            }
        }
    }

    private suspend fun performSignUp(sessionRequest: SessionRequest) {
        // Same guard and result handling as performSignIn, used for the sign-up form and its code
        // confirmation.
        withDefaultContext {
            view?.setProgressVisible()
            if (isLoadDataInProgress)
                return@withDefaultContext

            isLoadDataInProgress = true

            val result = model.signUpUser(sessionRequest)
            when (result) {
                is ApiResult2.Success -> {
                    val sessionResult = result.data
                    if (sessionResult.status == SRV_STATUS_OK) {
                        model.saveSession(sessionResult)
                        // Sign-up success and failure are tracked under the fixed method name
                        // "phone_email".
                        model.trackSuccess("phone_email")
                        model.removeSetting("orders_hash")
                        launchTask { model.loadUserData() }
                        launchTask { model.loadCart() }
                        view?.showSuccessMessage(R.string.auth_sign_up_successful)
                        if (model.isUkraine)
                            // The email fills both personal-info arguments that sign-in fills with
                            // the login.
                            view?.showPersonalInfo(model.email, model.email, model.password)
                        else
                            finishAuth()
                    } else {
                        hideProgress()
                        model.trackFailure("phone_email", sessionResult.status, true)
                        processSessionResult(sessionResult)
                    }
                }

                is ApiResult2.Error -> {
                    hideProgress()
                    showErrorCode(R.string.request_failure)
                }

                is ApiResult2.ConnectionError -> {
                    hideProgress()
                    showErrorCode(R.string.common_no_internet)
                }
            }
        }
    }

    //endregion

    //region PUBLIC FUNCTIONS

    override fun refreshView() {
        // Re-sends the current model state to a view, for example after it is attached again.
        view?.setLoadingState(isProgressVisible)
        view?.showLogin(model.login)
        // The smart-lock check fires only once, because the flag is cleared before the view is
        // told.
        if (model.isCheckSmartLock) {
            model.isCheckSmartLock = false
            view?.showAutoLogin(model.isAutoLogin)
        }
        view?.setUkraineFieldsVisible(model.isUkraine)
    }

    fun finishAuth() {
        // Personal info opens only after a sign-up with isShowPersonalInfo set; the main screen is
        // opened in every case.
        if (model.action == ACTION_SIGN_UP && model.isShowPersonalInfo)
            view?.openPersonalInfo()
        view?.navigateToMain()
    }

    fun onCaptchaPassed(captchaToken: String, captchaClient: String) {
        // Repeats the sign-in with the stored login and password plus the captcha values, which
        // stay in the model until the next parsed response clears them.
        launchTask {
            model.captchaToken = captchaToken
            model.captchaClient = captchaClient
            val request = SessionRequest(login = model.login, password = model.password, captchaToken = model.captchaToken, captchaClient = model.captchaClient)
            performSignIn(request)
        }
    }

    fun onConfirmCodeClick(code: String) {
        launchTask {
            // Without a stored session result this does nothing; the branch follows the action set
            // by the last sign-in, sign-up or social handler.
            model.sessionResult?.let {
                when {

                    model.action == ACTION_SIGN_IN -> {
                        val login = if (model.phone.isEmpty()) model.login else null
                        val phone = model.phone.ifEmpty { null }
                        performSignIn(SessionRequest(phone = phone, login = login, code = code))
                    }

                    model.action == ACTION_SIGN_UP -> {
                        // Sign-up confirmation is tied to the account by phoneId and userId from
                        // the stored result, not by the form fields.
                        val request = SessionRequest(code = code, phoneId = it.phoneId, userId = it.userId)
                        performSignUp(request)
                    }

                    model.action == FACEBOOK_KEY || model.action == GOOGLE_KEY -> {
                        // Social confirmation sends the token again together with any login and
                        // password gathered in later prompts.
                        val request = SessionRequest(action = (model.action), token = model.token, login = model.login, password = model.password, code = code)
                        performSignInSocial(request)
                    }
                }
            }
        }
    }

    fun onConfirmPhoneClick(phone: String) {
        launchTask {
            model.sessionResult?.let {
                // Used only in sign-in; the stored phone makes later confirm and resend requests
                // send the phone instead of the login.
                if (model.action == ACTION_SIGN_IN) {
                    model.phone = phone
                    val request = SessionRequest(phone = phone)
                    performSignIn(request)
                }
            }
        }
    }

    fun onLoginByFacebook(token: String) {
        launchTask {
            // The credential fields are emptied so values typed in an earlier sign-in or sign-up
            // do not reach the social confirm, resend or prompt requests.
            model.action = FACEBOOK_KEY
            model.token = token
            model.login = ""
            model.phone = ""
            model.email = ""
            model.password = ""
            val request = SessionRequest(action = (model.action), token = model.token)
            performSignInSocial(request)
        }
    }

    fun onLoginByGoogle(token: String) {
        launchTask {
            // Same reset as onLoginByFacebook, under the Google key.
            model.action = GOOGLE_KEY
            model.token = token
            model.login = ""
            model.phone = ""
            model.email = ""
            model.password = ""
            val request = SessionRequest(action = (model.action), token = model.token)
            performSignInSocial(request)
        }
    }

    fun onLoginChanged(login: String) {
        // Stored trimmed; the sign-in click overwrites it with its own untrimmed argument.
        model.login = login.trim()
    }

    fun onLoginSocialWithEmail(email: String) {
        launchTask {
            // Answers the need_email status; the email also becomes the login, so a following
            // need_password prompt shows it.
            model.login = email
            model.email = email

            val request = SessionRequest(action = model.action, token = model.token, login = model.login)
            performSignInSocial(request)
        }
    }

    fun onLoginSocialWithPassword(password: String) {
        launchTask {
            // Answers the need_password status by sending the token, the stored login and the new
            // password.
            model.password = password

            val request = SessionRequest(action = model.action, token = model.token, login = model.login, password = model.password)
            performSignInSocial(request)
        }
    }

    fun onPersonalAgreementClick() {
        launchTask {
            // Shows progress without the in-progress guard and hides it before handling the
            // result, so every outcome ends with the indicator gone.
            showProgress()

            val result = model.loadInfoPage("personal_agreement")
            hideProgress()
            when (result) {
                is ApiResult2.Success -> view?.showInfoPage(result.data)
                is ApiResult2.Error -> showErrorCode(R.string.request_failure)
                is ApiResult2.ConnectionError -> showErrorCode(R.string.common_no_internet)
            }
        }
    }

    fun onRemindPassword(login: String, pageType: String) {
        launchTask {
            // The login is stored and the page view tracked before the in-progress check, so both
            // happen even when the request is skipped.
            model.login = login
            model.trackPageView(pageType, login.toLoginType())
            view?.setProgressVisible()
            if (isLoadDataInProgress)
                return@launchTask

            isLoadDataInProgress = true
            val result = model.recoverPassword(login)
            hideProgress()
            when (result) {
                is ApiResult2.Success -> {
                    // The recovered login is saved under the "email" key when it matches the email
                    // pattern and under "phone" for anything else.
                    val loginKey = if (model.isValidPattern(ERROR_EMAIL, login)) ERROR_EMAIL else ERROR_PHONE
                    model.saveString(loginKey, login)
                    view?.showMessage(result.data.message)
                }

                is ApiResult2.Error -> {
                    // Error code 3 is shown as an invalid-login message; every other code gets the
                    // generic failure text.
                    if (result.code == 3)
                        showErrorCode(R.string.common_error_login)
                    else
                        showErrorCode(R.string.request_failure)
                }

                is ApiResult2.ConnectionError -> showErrorCode(R.string.common_no_internet)
            }
        }
    }

    fun onResendCodeClick() {
        launchTask {
            // Resending repeats the first request of the current action without a code, so the
            // server sends a new one.
            model.sessionResult?.let {
                when {
                    model.action == ACTION_SIGN_IN -> {
                        // Same phone-or-login choice as in onConfirmCodeClick.
                        val login = if (model.phone.isEmpty()) model.login else null
                        val phone = model.phone.ifEmpty { null }
                        performSignIn(SessionRequest(phone = phone, login = login))
                    }

                    model.action == ACTION_SIGN_UP -> {
                        // Sign-up sends the whole stored form again rather than the ids from the
                        // stored result.
                        performSignUp(SessionRequest(firstName = model.firstName, lastName = model.lastName, email = model.email, phone = model.phone, password = model.password))
                    }

                    model.action == FACEBOOK_KEY || model.action == GOOGLE_KEY -> {
                        performSignInSocial(SessionRequest(action = model.action, token = model.token, login = model.login, password = model.password))
                    }
                }
            }

        }
    }

    fun onSignInClick(login: String, password: String) {
        launchTask {
            // Every check runs even after one fails, so each invalid field shows its error at the
            // same time.
            val errors = ArrayList<String>()
            // The attempt is tracked before validation, so rejected forms are counted too.
            model.trackAttempt(login.toLoginType())
            model.action = ACTION_SIGN_IN
            model.login = login
            model.password = password

            // An empty login gets the required-field message; a non-empty one is checked against
            // the "login" pattern.
            if (login.isEmpty()) {
                errors.add(ERROR_LOGIN)
                view?.showLoginError(R.string.required_field)
            } else {
                if (!model.isValidPattern(ERROR_LOGIN, login)) {
                    errors.add(ERROR_LOGIN)
                    view?.showLoginError(R.string.common_error_login)
                }
            }

            if (password.isEmpty()) {
                errors.add(ERROR_PASSWORD)
                view?.showPasswordError(R.string.required_field)
            }

            if (errors.isEmpty()) {
                // The request carries any captcha values still held in the model.
                val request = SessionRequest(login = login, password = password, captchaToken = model.captchaToken, captchaClient = model.captchaClient)
                performSignIn(request)
            } else {
                // Failed field keys are joined for analytics, for example "login,password" when
                // both fields fail.
                model.trackFormError(login.toLoginType(), errors.joinToString(","), false)
                view?.hideProgress()
            }
        }
    }

    fun onSignUpClick(firstName: String, lastName: String, phone: String, email: String, password: String) {
        launchTask {
            // The form values are stored first, so onResendCodeClick can send them again after a
            // code_sent response.
            model.trackScreen("phone_email")
            model.action = ACTION_SIGN_UP
            model.phone = phone
            model.email = email
            model.password = password
            model.firstName = firstName
            model.lastName = lastName

            val errors = ArrayList<String>()
            if (firstName.isEmpty()) {
                errors.add(ERROR_FIRST_NAME)
                view?.showFirstNameError(R.string.required_field)
            } else {
                // First and last names are both checked with the "user_title" pattern.
                if (!model.isValidPattern(VALIDATE_TITLE, firstName)) {
                    errors.add(ERROR_FIRST_NAME)
                    view?.showFirstNameError(R.string.common_error_first_name)
                }
            }

            if (lastName.isEmpty()) {
                errors.add(ERROR_LAST_NAME)
                view?.showLastNameError(R.string.required_field)
            } else {
                if (!model.isValidPattern(VALIDATE_TITLE, lastName)) {
                    errors.add(ERROR_LAST_NAME)
                    view?.showLastNameError(R.string.common_error_last_name)
                }
            }

            if (phone.isEmpty()) {
                errors.add(ERROR_PHONE)
                view?.showPhoneError(R.string.required_field)
            } else {
                // The phone pattern is looked up by the literal name "user_phone" rather than by
                // ERROR_PHONE.
                if (!model.isValidPattern("user_phone", phone)) {
                    errors.add(ERROR_PHONE)
                    view?.showPhoneError(R.string.common_error_phone)
                }
            }

            if (email.isEmpty()) {
                errors.add(ERROR_EMAIL)
                view?.showEmailError(R.string.required_field)
            } else {
                if (!model.isValidPattern(ERROR_EMAIL, email)) {
                    errors.add(ERROR_EMAIL)
                    view?.showEmailError(R.string.common_error_email)
                }
            }

            // The password has no separate empty check; the pattern decides, and the rule text
            // shown comes from getConfigurationValue.
            if (!model.isValidPattern(ERROR_PASSWORD, password)) {
                errors.add(ERROR_PASSWORD)
                view?.showPasswordRule(model.getConfigurationValue(ERROR_PASSWORD, password)!!)
            }

            if (errors.isEmpty()) {
                performSignUp(SessionRequest(firstName = firstName, lastName = lastName, email = email, phone = phone, password = password))
            } else {
                // Sign-up form errors are tracked under "phone_email", the same name used for
                // server failures.
                model.trackFailure("phone_email", errors.joinToString(","), false)
                view?.hideProgress()
            }
        }
    }

    fun onSkipPhoneConfirmationClick() {
        launchTask {
            // Used only in sign-in; repeats the login and password with skipPhoneValidation set.
            model.sessionResult?.let {
                if (model.action == ACTION_SIGN_IN) {
                    val request = SessionRequest(login = model.login, password = model.password, skipPhoneValidation = true)
                    performSignIn(request)
                }
            }
        }
    }

    fun updateCodeInfo() {
        // Shows the stored code info again without a network call, using the deadline saved when
        // the code was sent.
        model.sessionResult?.let {
            val loginAlias = if (model.action == ACTION_SIGN_UP) R.string.menu_sign_up else R.string.menu_sign_in
            view?.showCodeSent(loginAlias, it.phone, it.triesLeft, model.nextSendCodeAfterTime)
        }
    }

    fun onUserAgreementClick() {
        launchTask {
            // Same flow as onPersonalAgreementClick, for the "user_agreement" page.
            showProgress()
            val result = model.loadInfoPage("user_agreement")
            hideProgress()
            when (result) {
                is ApiResult2.Success -> view?.showInfoPage(result.data)
                is ApiResult2.Error -> showErrorCode(R.string.request_failure)
                is ApiResult2.ConnectionError -> showErrorCode(R.string.common_no_internet)
            }
        }
    }

//endregion

}
