/*
 * Runs a sign-in screen that chooses between a web authorization form and phone, email and social
 * sign-in. Each user action becomes an ApiRepository call, and each result becomes one-shot events
 * or a new UiState. Private mutable fields carry the flow between calls: showWebFormFirst,
 * loadWebStateFirst and webFormPending pick what routeWebAuth does next, webAuthEnabled selects
 * the web or plain API, and authMethod decides how later captcha, code, phone and password
 * callbacks repeat a request. The guarded request methods return at once unless loadingType is
 * NONE, so only one blocking request runs at a time. A non-ok session status goes to
 * processSessionResult, which either asks the view for more input or shows an error and restarts
 * the web flow.
 */
package ua.com.eldera.shop.ui.login

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import java.net.URL
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.Logger
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.SessionManager
import ua.com.eldera.shop.api.request.SessionRequest
import ua.com.eldera.shop.api.response.result.SessionResponse
import ua.com.eldera.shop.client.AppsFlyerClient
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.CookieManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.Text
import ua.com.eldera.shop.model.analytics.FirebaseEvent
import ua.com.eldera.shop.provider.DeviceInfoProvider
import ua.com.eldera.shop.repository.RecentRepository
import ua.com.eldera.shop.ui.auth.AuthViewModel
import ua.com.eldera.shop.ui.auth.additional_data.AuthAdditionalDataViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.login.login_by_phone.LoginByPhoneViewModel
import ua.com.eldera.shop.util.ext.digitsOnly
import ua.com.eldera.shop.util.ext.toMillis
import app.ui.views.ValidationErrors

/**
 * cookieManager is nullable; when it is null, onCodeSuccess finds no code and takes the same
 * fallback as when the cookie is missing.
 */
@HiltViewModel
class LoginViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    private val configurationsManager: ConfigurationsManager,
    private val recentRepository: RecentRepository,
    private val sessionManager: SessionManager,
    private val preferencesManager: PreferencesManager,
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val appsFlyerClient: AppsFlyerClient,
    private val loginManager: LoginManager,
    private val contextUtilsProvider: DeviceInfoProvider,
    private val googleSignInClient: GoogleSignInClient,
    private val cookieManager: CookieManager?,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Holds the latest processed result whose status is not invalid_code. The code dialogs read
     * phone, triesLeft and nextTryAfter from it. It stays null until the first result is
     * processed, and until then showCodeRetryInfo sends nothing.
     */
    private var lastSessionResult: SessionResponse.SessionResult? = null
    /**
     * Set by showInitWebForm from the sdk URL and null before that, so onWebRedirect ignores
     * redirects until the form has been initialized.
     */
    private var webHost: String? = null

    /**
     * Together with loadWebStateFirst, picks the branch of routeWebAuth. True means the form page
     * URL is loaded first; onWebFormUrlChanged clears it when that page arrives. clearFlowState,
     * markWebFormPending and web_auth_required set it back to true.
     */
    private var showWebFormFirst = true
    /**
     * Read only once showWebFormFirst is false. True sends InitWebForm and false falls back to
     * phone auth. Only switchToPhoneAuth sets it to false.
     */
    private var loadWebStateFirst = true
    /**
     * Set true only by markWebFormPending. When it is true, a successful signInWeb or
     * signInEmailWeb closes with ridTokenExist true instead of resetting and routing again.
     */
    private var webFormPending = false
    /**
     * Stays true until loadWebState gets a success or failure response. A connection error leaves
     * it true, so the next onActivated fetches the web state again.
     */
    private var needWebState = true
    /**
     * Starts from the configuration. The web-state response, onAuthRidResult and switchToPhoneAuth
     * overwrite it, and onRidError and a missing authorization code set it false. Together with
     * isWebSignInConfigured it selects web or plain API calls, and most close events report it as
     * webEnabled.
     */
    private var webAuthEnabled = configurationsManager.isWebSignInConfigured()
    private val showPersonalInfoAfterRegistration = savedStateHandle.get<Boolean>("ARG_SHOW_PERSONAL_INFO_AFTER_REGISTRATION") ?: false
    private val authWebOnly = savedStateHandle.get<Boolean>("ARG_AUTH_WEB_ONLY") ?: false
    /**
     * -1 when the argument is absent. It is passed unchanged as messageResId of the phone picker
     * event in onActivated.
     */
    private val webMessageResId = savedStateHandle.get<Int>("ARG_AUTH_WEB_MESSAGE_RES_ID") ?: -1
    /**
     * True only when web sign-in is configured, the screen was opened for web auth only and a user
     * is already logged in. onActivated then opens the web fragment with the user's confirmed
     * phone, and onAuthRidResult clears this flag.
     */
    private var showPhonePicker = configurationsManager.isWebSignInConfigured() && authWebOnly && userManager.isLogged()
    /**
     * Copied into each ByPhone form built here except the one from onWebStepChanged, so rebuilding
     * the form keeps the expanded state.
     */
    private var altLoginExpanded = false
    /**
     * Last step reported by the web form. While it is null or phone, the alternative logins stay
     * visible in the forms built by switchToPhoneAuth, onRidError and onCodeSuccess.
     */
    private var step: String? = null
    private var phone: String = savedStateHandle.get<String>("ARG_PHONE") ?: ""
    /**
     * Lets onPhoneChanged submit automatically only the first phone that matches the user_phone
     * pattern. Later valid edits need an explicit onPhoneSubmitted.
     */
    private var phoneAutoCheckPending = true

    /**
     * Holds AUTH_METHOD_EMAIL, the social name passed to onSocialLogin, or one of the ACTION
     * constants. The captcha, code, phone and resend callbacks branch on it to repeat the right
     * request. While it is empty, those callbacks do nothing.
     */
    private var authMethod = ""
    /**
     * Analytics content label. switchToPhoneAuth passes the previous value to appsFlyerClient
     * before resetting it to phone.
     */
    private var signInType = "phone"

    /**
     * Token from the last onSocialLogin call with a non-empty token. Follow-up social requests
     * send it again as provider.
     */
    private var socialToken = ""

    /**
     * Maps a non-ok session status to the next UI step. Statuses that need more input send a
     * dialog or fragment event and return, leaving the flow flags as they are. Any unlisted status
     * shows the server message, or the generic error when the message is null or empty, and then
     * restarts routing through resetAndRoute. invalid_rid_code also resets, but always with the
     * generic error.
     */
    private fun processSessionResult(sessionResult: SessionResponse.SessionResult) {
        // An invalid code keeps the previous result, so its retry data stays available
        if (sessionResult.status != "invalid_code") {
            lastSessionResult = sessionResult
        }
        when (sessionResult.status) {
            "invalid_password" -> {
                sendEvent(LoginByPhoneViewModel.PasswordError(sessionResult.message ?: ""))
                return
            }
            "need_phone_number" -> {
                sendEvent(AuthViewModel.ShowNeedPhoneDialog())
                return
            }
            "code_sent",
            "timeout_resend_code" -> {
                // These values come from lastSessionResult, which was just set to this result
                // because code_sent and timeout_resend_code are not invalid_code.
                val triesLeft = lastSessionResult?.triesLeft ?: 0
                val nextTryAfter = lastSessionResult?.let { it.nextTryAfter.toMillis().toLong() } ?: 0L
                val phone = lastSessionResult?.phone ?: ""
                // The deadline is the converted nextTryAfter added to the current clock. For
                // example, an offset of 30000 ms read at clock T gives T + 30000. A missing result
                // gives 0 tries and a deadline of now.
                sendEvent(AuthViewModel.ShowNeedCodeDialog(
                    titleResId = R.string.auth,
                    phone = phone,
                    triesLeft = triesLeft,
                    nextTryAfterTime = System.currentTimeMillis() + nextTryAfter
                ))
                return
            }
            "need_email" -> {
                sendEvent(AuthViewModel.ShowNeedEmailDialog())
                return
            }
            "additional_data" -> {
                // When additionalData is null, nothing is sent, and the method still returns
                // without resetting.
                sessionResult.additionalData?.apply {
                    if (locked) {
                        // A locked account gets an alert instead of the additional-data form.
                        sendEvent(ShowAlertDialog(message = Text(R.string.alert_body_sign_in_locked)))
                    } else {
                        sendEvent(AuthViewModel.ShowAuthAdditionalDataFragment(this))
                    }
                }
                return
            }
            "need_password" -> {
                // The password dialog is prefilled with the email currently held in uiState.
                sendEvent(AuthViewModel.ShowNeedPasswordDialog(uiState.value.email))
                return
            }
            "invalid_rid_code" -> {
                // Unlike the unlisted statuses, the server message is ignored here and the web
                // flow restarts.
                showMessageRes(R.string.error_common)
                resetAndRoute()
                return
            }
            "need_captcha" -> {
                sendEvent(AuthViewModel.ShowNeedCaptchaDialog())
                return
            }

            "invalid_code" -> {
                // The dialog stays open for a new code. lastSessionResult was kept above, so retry
                // info still shows the earlier counts.
                sendEvent(AuthViewModel.ShowInvalidCode())
                return
            }
            "web_auth_required" -> {
                // Resets the flags like clearFlowState but leaves webFormPending as it is. The
                // identity-required message is chosen when the result carries no phone, and the
                // phone-required message otherwise.
                step = null
                showWebFormFirst = true
                loadWebStateFirst = true
                sendEvent(
                    ShowAuthRidWebFragment(
                        messageResId = if (sessionResult.phone.isNullOrEmpty()) R.string.auth_web_message_identity_required else R.string.auth_web_message_phone_required,
                        phone = sessionResult.phone,
                        analyticsContent = signInType
                    )
                )
                return
            }
        }

        // Fallback for statuses not matched above: a non-empty server message goes into an alert,
        // otherwise the generic error is shown.
        sessionResult.message
            ?.takeIf { it.isNotEmpty() }
            ?.run { sendEvent(ShowAlertDialog(message = Text(this))) }
            ?: showMessageRes(R.string.error_common)
        resetAndRoute()
    }

    /**
     * Requests a password reminder. authMethod is set to the remind action first, so a captcha
     * demand (code 1305) that comes back through onCaptchaVerified repeats this call with the
     * token. Null captcha values are sent as empty strings.
     */
    private fun retrieveForgottenPassword(email: String, captchaToken: String?, captchaClient: String?) {
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            authMethod = ACTION_REMIND_PASSWORD
            val result = apiRepository.retrieveForgottenPassword(email, captchaToken.orEmpty(), captchaClient.orEmpty())
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> {
                    // The email is stored in preferences only after the server accepts the
                    // request.
                    preferencesManager.storeString("email", email)
                    sendEvent(ShowAlertDialog(title = Text(R.string.login_restore_password), message = Text(result.data.message)))
                }
                is ApiResult.Failure -> when (result.code) {
                    // Failure code 1305 asks for a captcha and code 3 gets the no-password-set
                    // alert. Any other code shows the server text, or the generic error when that
                    // text is empty.
                    1305 -> sendEvent(AuthViewModel.ShowNeedCaptchaDialog())
                    3 -> sendEvent(ShowAlertDialog(message = Text(R.string.alert_body_sign_in_no_password_set)))
                    else -> result
                        .errorMessage
                        .takeIf { it.isNotEmpty() }
                        ?.run { showMessage(this) }
                        ?: showMessageRes(R.string.error_common)
                }
                is ApiResult.ConnectionError -> showMessageRes(R.string.error_no_connection)
            }
        }
    }

    /**
     * Reports a web form error to the server in the background. It neither checks nor sets
     * loadingType, so it can run alongside a guarded request, and its result is ignored. The phone
     * is sent only when it matches the user_phone pattern, otherwise as null.
     */
    private fun sendRidError(message: String?, code: String?) {
        viewModelScope.launch {
            val webSignIn = configurationsManager.webSignIn
            apiRepository.sendRidWebError(
                code = code.orEmpty(),
                message = message.orEmpty(),
                src = webSignIn?.sdk.orEmpty(),
                clientId = webSignIn?.clientId.orEmpty(),
                phone = phone.takeIf { configurationsManager.validatePattern("user_phone", it) },
                language = userManager.getLanguage(),
                testSmsCode = preferencesManager.getStringOrDefault("auth_web_rid_test_sms_code", ""),
                firstName = null, lastName = null, secondName = null
            )
        }
    }

    /**
     * Plain API sign-in used for email, code and phone requests. On status ok it saves the
     * session, syncs recents, refreshes the user, logs a login event and closes with success. Any
     * other status is logged as fail_login with the status as context and passed to
     * processSessionResult. Failure and connection errors only show a message and leave the flow
     * flags untouched.
     */
    private fun signIn(request: SessionRequest) {
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.signIn(request)
            // Reset before the result is handled, so routing or follow-up requests started from
            // the branches below are not blocked by the guard.
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> result
                    .data
                    .takeIf { it.status == "ok" }
                    ?.also {
                        sessionManager.saveSession(it)
                        recentRepository.sync()
                        userManager.refreshUserData()
                        firebaseClient.logFirebaseEvent(
                            FirebaseEvent("login", "sign_in")
                                .content(signInType)
                                .location("screen")
                        )
                        sendEvent(ShowToast(resId = R.string.message_auth_access_granted))
                        sendEvent(CloseWithResult(webAuthEnabled, true))
                    } ?: run {
                    firebaseClient.logFirebaseEvent(
                        FirebaseEvent("fail_login", "sign_in")
                            .content(signInType)
                            .context(result.data.status)
                            .location("screen")
                    )
                    processSessionResult(result.data)
                }
                is ApiResult.Failure -> showMessageRes(R.string.error_common)
                is ApiResult.ConnectionError -> showMessageRes(R.string.error_no_connection)
            }
        }
    }

    /**
     * Email sign-in through the web API, used when web sign-in is configured and enabled. Unlike
     * signIn, loadingType stays BLOCKING until a branch finishes, and failures also restart the
     * web flow through resetAndRoute. On ok it closes with ridTokenExist true when the form is
     * pending, and otherwise routes back into the web flow.
     */
    private fun signInEmailWeb(request: SessionRequest) {
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.webSignInEmail(request)
            when (result) {
                is ApiResult.Success -> result
                    .data
                    .takeIf { it.status == "ok" }
                    ?.also {
                        sessionManager.saveSession(it)
                        recentRepository.sync()
                        userManager.refreshUserData()
                        sendEvent(ShowToast(resId = R.string.message_auth_access_granted))
                        if (webFormPending) {
                            loadingType = LoadingType.NONE
                            sendEvent(CloseWithResult(webAuthEnabled, true, true))
                        } else {
                            loadingType = LoadingType.NONE
                            resetAndRoute()
                        }
                    } ?: run {
                    firebaseClient.logFirebaseEvent(
                        FirebaseEvent("fail_login", signInEventName)
                            .content(signInType)
                            .context(result.data.status)
                            .location("screen")
                    )
                    // Non-ok statuses are logged under signInEventName, so the event name follows
                    // whether web auth is enabled at this moment.
                    processSessionResult(result.data)
                    loadingType = LoadingType.NONE
                }
                is ApiResult.Failure -> {
                    showMessageRes(R.string.error_common)
                    resetAndRoute()
                    loadingType = LoadingType.NONE
                }
                is ApiResult.ConnectionError -> {
                    showMessageRes(R.string.error_no_connection)
                    resetAndRoute()
                    loadingType = LoadingType.NONE
                }
            }
        }
    }


    /**
     * Same steps as signIn, but against the social endpoint, and with authMethod rather than
     * signInType as the analytics content.
     */
    private fun signInSocial(request: SessionRequest) {
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.signInSocial(request)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> result
                    .data
                    .takeIf { it.status == "ok" }
                    ?.also {
                        sessionManager.saveSession(it)
                        recentRepository.sync()
                        userManager.refreshUserData()
                        firebaseClient.logFirebaseEvent(
                            FirebaseEvent("login", "sign_in")
                                .content(authMethod)
                                .location("screen")
                        )
                        sendEvent(ShowToast(resId = R.string.message_auth_access_granted))
                        sendEvent(CloseWithResult(webAuthEnabled, true))
                    } ?: run {
                    firebaseClient.logFirebaseEvent(
                        FirebaseEvent("fail_login", "sign_in")
                            .content(authMethod)
                            .context(result.data.status)
                            .location("screen")
                    )
                    processSessionResult(result.data)
                }
                is ApiResult.Failure -> showMessageRes(R.string.error_common)
                is ApiResult.ConnectionError -> showMessageRes(R.string.error_no_connection)
            }
        }
    }

    /**
     * Asks the server how this phone may sign in. The phone and authMethod are stored first, so a
     * captcha demand can come back through onCaptchaVerified and repeat the check. sms is tested
     * before registration, so a result with both true opens the phone login fragment. A result
     * with neither goes to processSessionResult, and a null result does nothing.
     */
    private fun checkPhone(phone: String, captchaToken: String?, captchaClient: String?) {
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            authMethod = ACTION_CHECK_PHONE
            this@LoginViewModel.phone = phone
            // The field is written in place rather than emitted, so observers are not notified.
            // The value is kept for building later requests.
            uiState.value.phone = phone
            val result = apiRepository.oauthPhoneCheck(SessionRequest(phone = phone, captchaToken = captchaToken, captchaClient = captchaClient))
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> when {
                    result.data?.sms == true -> {
                        // The password option in the phone login fragment is enabled only when the
                        // result's password flag is exactly true.
                        sendEvent(ShowLoginByPhoneFragment(phone, result.data?.password == true))
                    }
                    result.data?.registration == true -> {
                        sendEvent(ShowLoginRegistrationFragment(phone))
                    }
                    else -> result.data?.let(::processSessionResult)
                }
                is ApiResult.Failure -> showMessageRes(R.string.error_common)
                is ApiResult.ConnectionError -> showMessageRes(R.string.error_no_connection)
            }
        }
    }

    /**
     * Resends the social sign-in with the stored token and method plus the fields collected so
     * far. The phone goes as digits only, and only when it matches the pattern; an empty email or
     * password becomes null. The code, resend, password and additional-data callbacks all use it.
     */
    private fun signInSocialAdditionalData(code: String?, firstName: String?, lastName: String?) {
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.signInSocialAdditionalData(
                SessionRequest(
                    provider = socialToken,
                    method = authMethod,
                    code = code,
                    phone = phone.takeIf { configurationsManager.validatePattern("user_phone", it) }?.digitsOnly(),
                    email = uiState.value.email.takeIf { it.isNotEmpty() },
                    password = uiState.value.password.takeIf { it.isNotEmpty() },
                    firstName = firstName,
                    lastName = lastName,
                    needAdditionalData = true
                )
            )
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> result
                    .data
                    .takeIf { it.status == "ok" }
                    ?.also {
                        sessionManager.saveSession(it)
                        recentRepository.sync()
                        userManager.refreshUserData()
                        firebaseClient.logFirebaseEvent(
                            FirebaseEvent("login", "sign_in")
                                .content(authMethod)
                                .location("screen")
                        )
                        sendEvent(ShowToast(resId = R.string.message_auth_access_granted))
                        sendEvent(CloseWithResult(webAuthEnabled, true))
                    } ?: run {
                    firebaseClient.logFirebaseEvent(
                        FirebaseEvent("fail_login", "sign_in")
                            .content(authMethod)
                            .context(result.data.status)
                            .location("screen")
                    )
                    processSessionResult(result.data)
                }
                is ApiResult.Failure -> showMessageRes(R.string.error_common)
                is ApiResult.ConnectionError -> showMessageRes(R.string.error_no_connection)
            }
        }
    }

    /**
     * Runs before a new web session is saved. When a different user is logged in, it clears the
     * stored session and user data, logs out of loginManager and, if Google services are
     * available, revokes and signs out googleSignInClient. It does nothing when nobody is logged
     * in or when the same user id signs in again.
     */
    private suspend fun clearPrevUserData(userId: Int) {
        if (!userManager.isLogged() || userManager.user.id == userId) return
        sessionManager.clear()
        userManager.clearUserData()
        loginManager.logOut()
        if (contextUtilsProvider.isGmsAvailable) {
            googleSignInClient.revokeAccess()
            googleSignInClient.signOut()
        }
    }

    /**
     * Exchanges the authorization code read from the web form cookie for a session. Non-ok
     * statuses are logged and processed, and failures also restart routing. On ok, any different
     * previous user is cleared before the new session is saved, and the flow then either closes
     * with ridTokenExist true when the form is pending or restarts routing.
     */
    private fun signInWeb(code: String) {
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.webSignIn(SessionRequest(code = code))
            when (result) {
                is ApiResult.Success -> {
                    if (result.data.status != "ok") {
                        firebaseClient.logFirebaseEvent(
                            FirebaseEvent("fail_login", signInEventName)
                                .content(signInType)
                                .context(result.data.status)
                                .location("screen")
                        )
                        processSessionResult(result.data)
                        loadingType = LoadingType.NONE
                        return@launch
                    }
                    clearPrevUserData(result.data.userId)
                }
                is ApiResult.Failure -> {
                    showMessageRes(R.string.error_common)
                    resetAndRoute()
                    loadingType = LoadingType.NONE
                    Logger.error(">>> AUTH ERROR")
                    return@launch
                }
                is ApiResult.ConnectionError -> {
                    showMessageRes(R.string.error_no_connection)
                    resetAndRoute()
                    loadingType = LoadingType.NONE
                    Logger.error(">>> AUTH NO CONNECTION")
                    return@launch
                }
            }
            // The cast holds because every branch other than an ok success returns from the launch
            // above.
            sessionManager.saveSession((result as ApiResult.Success).data)
            recentRepository.sync()
            userManager.refreshUserData()
            sendEvent(ShowToast(resId = R.string.message_auth_access_granted))
            if (webFormPending) {
                loadingType = LoadingType.NONE
                sendEvent(CloseWithResult(webAuthEnabled, true, true))
            } else {
                loadingType = LoadingType.NONE
                resetAndRoute()
            }
        }
    }

    /**
     * Event name for the web-aware flows. It is read at logging time, so it follows the current
     * webAuthEnabled.
     */
    private val signInEventName: String
        get() = if (webAuthEnabled) "authorization_rid" else "sign_in"

    /**
     * Social sign-in through the web API. On ok it clears any different previous user, saves the
     * session and closes with ridTokenExist true. Failures only show a message and do not restart
     * the web flow.
     */
    private fun signInWebSocial(request: SessionRequest) {
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.webSignInSocial(request)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> {
                    if (result.data.status != "ok") {
                        firebaseClient.logFirebaseEvent(
                            FirebaseEvent("fail_login", signInEventName)
                                .content(authMethod)
                                .context(result.data.status)
                                .location("screen")
                        )
                        processSessionResult(result.data)
                        return@launch
                    }
                    clearPrevUserData(result.data.userId)
                }
                is ApiResult.Failure -> {
                    showMessageRes(R.string.error_common)
                    return@launch
                }
                is ApiResult.ConnectionError -> {
                    showMessageRes(R.string.error_no_connection)
                    return@launch
                }
            }
            sessionManager.saveSession((result as ApiResult.Success).data)
            recentRepository.sync()
            userManager.refreshUserData()
            sendEvent(ShowToast(resId = R.string.message_auth_access_granted))
            sendEvent(CloseWithResult(webAuthEnabled, true, true))
        }
    }

    /**
     * Sends InitWebForm and sets loading to BLOCKING; nothing in this method clears it again. It
     * returns silently when the configuration has no sdk or no clientId. The phone is passed only
     * when it matches the user_phone pattern, otherwise as empty.
     */
    private fun showInitWebForm() {
        val webSignIn = configurationsManager.webSignIn
        val src = webSignIn?.sdk ?: return
        val clientId = webSignIn.clientId ?: return
        // Recomputed on every form init, so redirects are checked against the host of the current
        // sdk URL.
        webHost = try {
            URL(src).host
        } catch (e: Throwable) {
            null
        }
        loadingType = LoadingType.BLOCKING
        sendEvent(
            InitWebForm(
                src = src,
                clientId = clientId,
                phone = if (configurationsManager.validatePattern("user_phone", phone)) phone else "",
                language = userManager.getLanguage(),
                debuggable = false,
                testSmsCode = preferencesManager.getStringOrDefault("auth_web_rid_test_sms_code", "")
            )
        )
    }

    /**
     * Chooses the next step of the web flow from the two flags. After clearFlowState both are
     * true, so the first call loads the form page. Once onWebFormUrlChanged clears
     * showWebFormFirst, the form is initialized, and after switchToPhoneAuth clears
     * loadWebStateFirst, later calls come back to phone auth. It does nothing unless web sign-in
     * is configured and enabled.
     */
    private fun routeWebAuth() {
        if (!configurationsManager.isWebSignInConfigured() || !webAuthEnabled) return
        when {
            showWebFormFirst -> {
                webFormPending = false
                val origin = configurationsManager.webSignIn?.origin ?: ""
                val url = "https://$origin/assets/auth_form.html"
                sendEvent(LoadWebFormUrl(url, origin))
            }
            loadWebStateFirst -> {
                showInitWebForm()
            }
            else -> {
                switchToPhoneAuth()
            }
        }
    }

    /**
     * Fetches whether web sign-in is enabled and picks the first form from that. When the state is
     * disabled or the request fails, the phone form is shown, and a web-only screen closes without
     * success. A connection error only sets the error type and leaves needWebState true.
     */
    private fun loadWebState() {
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.webState()
            when (result) {
                is ApiResult.Success -> {
                    // enabled may be null, and only an explicit true together with status ok
                    // counts.
                    webAuthEnabled = result.data.status == "ok" && result.data.enabled == true
                    if (webAuthEnabled) {
                        // loadingType is not reset here. The form branches of routeWebAuth keep it
                        // BLOCKING, while its fallback to switchToPhoneAuth sets it to NONE.
                        routeWebAuth()
                    } else {
                        loadingType = LoadingType.NONE
                        uiState.update {
                            it.copy(
                                form = Form.ByPhone(
                                    showPhone = true,
                                    showAuthWeb = false,
                                    altLoginExpanded = altLoginExpanded
                                )
                            )
                        }
                        if (authWebOnly) {
                            sendEvent(CloseWithResult(webAuthEnabled, false))
                        }
                    }
                    needWebState = false
                }
                is ApiResult.Failure -> {
                    webAuthEnabled = false
                    loadingType = LoadingType.NONE
                    uiState.update {
                        it.copy(
                            form = Form.ByPhone(
                                showPhone = true,
                                showAuthWeb = false,
                                altLoginExpanded = altLoginExpanded
                            )
                        )
                    }
                    if (authWebOnly) {
                        sendEvent(CloseWithResult(webAuthEnabled, false))
                    }
                    needWebState = false
                }
                is ApiResult.ConnectionError -> {
                    errorType = ErrorType.BAD_CONNECTION
                }
            }
        }
    }

    /**
     * Restarts the web flow from the form page. It runs after errors and after a successful web
     * sign-in with no pending form.
     */
    private fun resetAndRoute() {
        clearFlowState()
        routeWebAuth()
    }

    fun clearFlowState() {
        step = null
        showWebFormFirst = true
        loadWebStateFirst = true
        webFormPending = false
    }

    /**
     * Shows the web auth view in phone mode. Setting loadWebStateFirst to false makes later
     * routeWebAuth calls return here instead of reinitializing the form. The login is logged with
     * the previous signInType before that value is reset to phone.
     */
    fun switchToPhoneAuth() {
        appsFlyerClient.logLogin(signInType, "authorization_rid")
        signInType = "phone"
        loadWebStateFirst = false
        webAuthEnabled = true
        loadingType = LoadingType.NONE
        uiState.update {
            it.copy(
                form = Form.ByPhone(
                    showPhone = false,
                    showAuthWeb = true,
                    showAltLogin = (step == null || step == "phone"),
                    altLoginExpanded = altLoginExpanded
                )
            )
        }
    }

    /**
     * Closes with success and, when the screen was opened to show personal info after
     * registration, sends ShowPersonalInfo after the close event. A false result does nothing.
     */
    fun onAuthWebDone(success: Boolean) {
        if (success) {
            sendEvent(CloseWithResult(webAuthEnabled, true))
            if (showPersonalInfoAfterRegistration) sendEvent(ShowPersonalInfo)
        }
    }

    /**
     * Repeats the social sign-in with the stored token and method, now with the email the server
     * asked for.
     */
    fun signInSocialWithEmail(email: String) {
        uiState.value.email = email
        signInSocial(SessionRequest(email = email, provider = socialToken, method = authMethod))
    }

    /**
     * The password is sent through the additional-data request, together with the stored email and
     * phone.
     */
    fun onPasswordEntered(password: String) {
        uiState.value.password = password
        signInSocialAdditionalData(code = null, firstName = null, lastName = null)
    }

    /**
     * Reacts only when the loaded page is the auth form page that routeWebAuth requested. It moves
     * past the page-loading step and initializes the form. A null url or any other page is
     * ignored.
     */
    fun onWebFormUrlChanged(url: String?) {
        if (url?.endsWith("auth_form.html") == true) {
            showWebFormFirst = false
            loadWebStateFirst = true
            webFormPending = false
            showInitWebForm()
        }
    }

    fun onPasswordChanged(password: String) {
        uiState.value.password = password
    }

    fun onPhoneChanged(phone: String) {
        this.phone = phone
        uiState.value.phone = phone
        // Example: the first valid phone triggers onPhoneSubmitted once. If the user then edits it
        // to another valid phone, nothing is submitted automatically.
        if (phoneAutoCheckPending && configurationsManager.validatePattern("user_phone", phone)) {
            phoneAutoCheckPending = false
            onPhoneSubmitted(phone)
        }
    }

    /**
     * An empty email passes and opens the reminder dialog empty. Only a non-empty email that fails
     * the email pattern is rejected with a field error.
     */
    fun onForgotPasswordClicked(email: String) {
        firebaseClient.logFirebaseEvent(
            FirebaseEvent("forgot_password", "sign_in")
                .content(signInType)
                .location("screen"),
        )
        if (email.isNotEmpty() && !configurationsManager.validatePattern("email", email)) {
            sendEvent(ShowErrors(ValidationErrors("email")))
        } else {
            sendEvent(AuthViewModel.ShowRemindPasswordDialog(email))
        }
    }

    fun onRemindPasswordResult(email: String) {
        // Uses copy, so observers receive the new email, unlike the in-place field writes
        // elsewhere.
        uiState.update { it.copy(email = email) }
        retrieveForgottenPassword(email, null, null)
    }

    /**
     * For email, repeats the email sign-in with the stored email, password and a valid phone. For
     * the two social providers, repeats the additional-data request with no code. Any other
     * authMethod, including the ACTION values, does nothing.
     */
    fun onGetAnotherCode() {
        firebaseClient.logFirebaseEvent(
            FirebaseEvent("get_another_code", "sign_in")
                .content(signInType)
                .location("screen")
        )
        when (authMethod) {
            AUTH_METHOD_EMAIL -> {
                signIn(
                    SessionRequest(
                        email = uiState.value.email,
                        phone = phone.takeIf { configurationsManager.validatePattern("user_phone", it) }?.digitsOnly(),
                        password = uiState.value.password
                    )
                )
            }
            AUTH_METHOD_FB, AUTH_METHOD_GOOGLE -> {
                signInSocialAdditionalData(code = null, firstName = null, lastName = null)
            }
        }
    }

    /**
     * Reopens the code dialog from the stored result without a server call. The deadline is
     * recomputed from the current clock on each call.
     */
    fun showCodeRetryInfo() {
        firebaseClient.logFirebaseEvent(
            FirebaseEvent("get_another_code", "sign_in")
                .content(signInType)
                .location("screen")
        )
        lastSessionResult
            ?.also { result ->
                val nextTryAfter = result.nextTryAfter.toMillis()
                sendEvent(
                    AuthViewModel.ShowNeedCodeDialog(
                        titleResId = R.string.auth,
                        phone = result.phone ?: "",
                        triesLeft = result.triesLeft,
                        nextTryAfterTime = System.currentTimeMillis() + nextTryAfter
                    )
                )
            }
    }

    /**
     * Redirects are matched by their host against the host of the form's sdk URL or a subdomain of it,
     * and anything else opens in the browser. If that host could not be parsed, every redirect is
     * ignored.
     */
    fun onWebRedirect(url: String) {
        val host = webHost ?: return
        // An unparsable url gives an empty host, so it is sent to the browser unless the form host
        // is empty too.
        val urlHost = try {
            URL(url).host
        } catch (e: Throwable) {
            null
        }.orEmpty()
        // With form host h, both h and sub.h stay in the form, while xh goes to the browser,
        // because the suffix check needs the leading dot.
        if (!urlHost.equals(host, ignoreCase = true) && !urlHost.endsWith(".$host", ignoreCase = true)) {
            sendEvent(OpenUrlInBrowser(url))
        }
    }

    /**
     * Forwards the web form's event name to both analytics clients under the authorization_rid
     * group.
     */
    fun onWebAnalyticsEvent(event: String) {
        Logger.debug("onWebAnalyticsEvent: $event")
        firebaseClient.logFirebaseEvent(
            FirebaseEvent(event, "authorization_rid")
                .content(signInType)
                .location("screen")
        )
        appsFlyerClient.logLogin(event, "authorization_rid")
    }

    /**
     * Abandons the web flow after a web form error. It clears loading, disables web auth so later
     * requests use the plain API, logs the code and message as both an exception and an event, and
     * reports them to the server. A web-only screen then closes without success; otherwise the
     * phone form is shown.
     */
    fun onRidError(message: String?, code: String?) {
        loadingType = LoadingType.NONE
        webAuthEnabled = false
        step = null

        // Missing parts become empty, so a null code with message m gives m with a leading space.
        val context = "${code ?: ""} ${message ?: ""}"
        firebaseClient.logException(Exception(context))
        firebaseClient.logFirebaseEvent(
            FirebaseEvent("rid_error", signInEventName)
                .content(signInType)
                .context(context)
                .location("screen")
        )
        sendRidError(message, code)

        if (authWebOnly) {
            sendEvent(CloseWithResult(webAuthEnabled, false))
        } else {
            uiState.update {
                it.copy(
                    form = Form.ByPhone(
                        showPhone = true,
                        showAuthWeb = false,
                        showAltLogin = (step == null || step == "phone"),
                        altLoginExpanded = altLoginExpanded
                    )
                )
            }
        }
    }

    /**
     * Makes the next routing start from the form page, and makes a successful web sign-in close
     * with ridTokenExist true.
     */
    fun markWebFormPending() {
        showWebFormFirst = true
        loadWebStateFirst = true
        webFormPending = true
    }

    /**
     * While it is set, every guarded request returns at once until some path sets loadingType back
     * to NONE.
     */
    fun showBlockingLoading() {
        loadingType = LoadingType.BLOCKING
    }

    /**
     * Stores the collected email and phone for the request, and turns empty names into null.
     */
    fun onAdditionalDataResult(result: AuthAdditionalDataViewModel.AdditionalDataResult) {
        uiState.value.email = result.email
        phone = result.phone
        uiState.value.phone = result.phone
        signInSocialAdditionalData(
            code = null,
            firstName = result.firstName.takeIf { it.isNotEmpty() },
            lastName = result.lastName.takeIf { it.isNotEmpty() }
        )
    }

    /**
     * Updates the form only when it is already ByPhone; otherwise the flag is kept for the next
     * ByPhone built.
     */
    fun expandAltLogin() {
        altLoginExpanded = true
        val form = uiState.value.form
        if (form is Form.ByPhone) {
            uiState.update { it.copy(form = form.copy(altLoginExpanded = altLoginExpanded)) }
        }
    }

    /**
     * altLoginExpanded is not copied here, so this form falls back to its default of false.
     */
    fun onWebStepChanged(step: String) {
        this.step = step
        uiState.update {
            it.copy(
                form = Form.ByPhone(
                    showPhone = false,
                    showAuthWeb = true,
                    showAltLogin = step == "phone"
                )
            )
        }
    }

    /**
     * Handles the web fragment's result in priority order. An existing token closes with success.
     * A web-only screen closes without success when web is disabled or when a user is already
     * logged in. Otherwise the form shows the web view when web is enabled and the phone field
     * when it is not. Clearing showPhonePicker stops onActivated from reopening the picker.
     */
    fun onAuthRidResult(webEnabled: Boolean, ridTokenExist: Boolean) {
        webAuthEnabled = webEnabled
        showPhonePicker = false
        if (ridTokenExist) {
            sendEvent(CloseWithResult(webEnabled, true, true))
        } else if (authWebOnly && !webEnabled) {
            sendEvent(CloseWithResult(false, false))
        } else if (authWebOnly && userManager.isLogged()) {
            sendEvent(CloseWithResult(webAuthEnabled, false))
        } else {
            uiState.update {
                it.copy(
                    form = Form.ByPhone(
                        showPhone = !webAuthEnabled,
                        showAuthWeb = webAuthEnabled,
                        altLoginExpanded = altLoginExpanded
                    )
                )
            }
        }
    }

    fun onCloseClicked() {
        sendEvent(CloseWithResult(webAuthEnabled, false, false))
    }

    /**
     * Only switches the form and logs the change; validation and the request happen in
     * signInWithEmail.
     */
    fun onSignInByEmailClicked() {
        signInType = "email"
        firebaseClient.logFirebaseEvent(
            FirebaseEvent("signin_change", signInEventName)
                .content(signInType)
                .location("screen")
        )
        uiState.update { it.copy(form = Form.ByEmail) }
    }

    /**
     * When web auth is on, routing decides the form from the current flags instead of showing the
     * phone field directly.
     */
    fun onSignInByPhoneClicked() {
        signInType = "phone"
        firebaseClient.logFirebaseEvent(
            FirebaseEvent("signin_change", signInEventName)
                .content(signInType)
                .location("screen")
        )
        if (configurationsManager.isWebSignInConfigured() && webAuthEnabled) {
            routeWebAuth()
        } else {
            uiState.update {
                it.copy(
                    form = Form.ByPhone(
                        showPhone = true,
                        showAuthWeb = false,
                        altLoginExpanded = altLoginExpanded
                    )
                )
            }
        }
    }

    /**
     * Repeats the request that asked for a captcha, chosen by authMethod: the phone check with the
     * stored phone, the email sign-in through the web or plain API, or the password reminder with
     * the stored email. Social methods are not repeated here.
     */
    fun onCaptchaVerified(captchaToken: String, captchaClient: String) {
        if (authMethod == ACTION_CHECK_PHONE) {
            checkPhone(phone, captchaToken, captchaClient)
        } else if (authMethod == AUTH_METHOD_EMAIL) {
            val request = SessionRequest(
                email = uiState.value.email,
                password = uiState.value.password,
                captchaToken = captchaToken,
                captchaClient = captchaClient
            )
            if (configurationsManager.isWebSignInConfigured() && webAuthEnabled) {
                signInEmailWeb(request)
            } else {
                signIn(request)
            }
        } else if (authMethod == ACTION_REMIND_PASSWORD) {
            retrieveForgottenPassword(uiState.value.email, captchaToken, captchaClient)
        }
    }

    /**
     * Chooses the first form on each activation, in priority order: the phone picker, a single
     * fetch of the web state, routing into the web flow, or the plain phone form.
     */
    override fun onActivated() {
        if (showPhonePicker) {
            // The first confirmed phone of the logged-in user, or null when none is confirmed.
            val confirmedPhone = userManager.user.phones.firstOrNull { it.isConfirmed }?.title
            sendEvent(
                ShowAuthRidWebFragment(
                    messageResId = webMessageResId,
                    phone = confirmedPhone,
                    analyticsContent = signInType
                )
            )
        } else if (configurationsManager.isWebSignInConfigured() && needWebState) {
            loadWebState()
        } else if (configurationsManager.isWebSignInConfigured() && webAuthEnabled) {
            routeWebAuth()
        } else {
            uiState.update {
                it.copy(
                    form = Form.ByPhone(
                        showPhone = true,
                        showAuthWeb = false,
                        altLoginExpanded = altLoginExpanded
                    )
                )
            }
        }
    }

    /**
     * Validates the phone before any request; an invalid phone only marks the phone field.
     */
    fun onPhoneSubmitted(phone: String) {
        signInType = "phone"
        firebaseClient.logFirebaseEvent(
            FirebaseEvent("signin", "sign_in")
                .content(signInType)
                .location("screen")
        )
        if (configurationsManager.validatePattern("user_phone", phone)) {
            checkPhone(phone, null, null)
        } else {
            sendEvent(ShowErrors(ValidationErrors("phone")))
        }
    }

    /**
     * The authorization code is read from the cookies of the configured origin rather than passed
     * in. The first cookie containing authorization_code is cut after its first equals sign, so
     * name=abc=1 gives abc=1. With no code, a web-only screen closes without success; otherwise
     * web auth is turned off and the phone form is shown.
     */
    fun onCodeSuccess() {
        viewModelScope.launch {
            val origin = configurationsManager.webSignIn?.origin ?: ""
            val code = cookieManager?.getCookies("https://$origin")
                ?.firstOrNull { it.contains("authorization_code") }
                ?.substringAfter("=")

            if (code == null) {
                firebaseClient.logException(Exception("authorization_code not found"))
                if (authWebOnly) {
                    sendEvent(CloseWithResult(false, false, false))
                } else {
                    webAuthEnabled = false
                    step = null
                    uiState.update {
                        it.copy(
                            form = Form.ByPhone(
                                showPhone = true,
                                showAuthWeb = false,
                                showAltLogin = (step == null || step == "phone"),
                                altLoginExpanded = altLoginExpanded
                            )
                        )
                    }
                }
            } else {
                signInWeb(code)
            }
        }
    }

    /**
     * Sends the entered code with the stored credentials for email, or through the additional-data
     * request for the social providers. Other methods ignore it.
     */
    fun onCodeEntered(code: String) {
        when (authMethod) {
            AUTH_METHOD_EMAIL -> {
                signIn(
                    SessionRequest(
                        email = uiState.value.email,
                        phone = phone.takeIf { configurationsManager.validatePattern("user_phone", it) }?.digitsOnly(),
                        password = uiState.value.password,
                        code = code
                    )
                )
            }
            AUTH_METHOD_FB, AUTH_METHOD_GOOGLE -> {
                signInSocialAdditionalData(code = code, firstName = null, lastName = null)
            }
        }
    }

    /**
     * The phone is stored, then sent as entered, with no pattern check and no digitsOnly, unlike
     * the code and resend requests.
     */
    fun onPhoneEntered(phone: String) {
        when (authMethod) {
            AUTH_METHOD_EMAIL -> {
                this.phone = phone
                uiState.value.phone = phone
                signIn(SessionRequest(email = uiState.value.email, password = uiState.value.password, phone = phone))
            }
            AUTH_METHOD_FB, AUTH_METHOD_GOOGLE -> {
                this@LoginViewModel.phone = phone
                uiState.value.phone = phone
                signInSocial(
                    SessionRequest(
                        provider = socialToken,
                        phone = phone,
                        method = authMethod
                    )
                )
            }
        }
    }

    fun onEmailEntered(email: String) {
        uiState.value.email = email
    }

    /**
     * Collects both field errors in one ValidationErrors, so an empty email and an empty password
     * are reported together. Only valid input is stored and sent, through the web API when web
     * sign-in is configured and enabled, otherwise through the plain API.
     */
    fun signInWithEmail(email: String, password: String) {
        signInType = "email"
        firebaseClient.logFirebaseEvent(
            FirebaseEvent("signin", "sign_in")
                .content(signInType)
                .location("screen")
        )
        ValidationErrors().apply {
            if (email.isEmpty() || !configurationsManager.validatePattern("email", email)) {
                add("email")
            }
            if (password.isEmpty()) {
                add("password")
            }
        }.also { if (it.isValid()) {
            uiState.value.email = email
            uiState.value.password = password

            authMethod = AUTH_METHOD_EMAIL
            val request = SessionRequest(email = email, password = password)
            if (configurationsManager.isWebSignInConfigured() && webAuthEnabled) {
                signInEmailWeb(request)
            } else {
                signIn(request)
            }
        } else {
            sendEvent(ShowErrors(it))
        }
        }
    }

    fun signInByFacebook() {
        sendEvent(AuthViewModel.AttemptSignInByFacebook(listOf(PERMISSION_EMAIL)))
    }

    fun showLoginError() {
        showMessageRes(R.string.alert_body_sign_in_fb)
    }

    fun signInByGoogle() {
        sendEvent(AuthViewModel.AttemptSignInByGoogle())
    }

    /**
     * Initialized before the init block, which follows it in declaration order. Its phone, email
     * and password are written in place by many methods and do not emit.
     */
    private val uiState: MutableStateFlow<UiState> = MutableStateFlow(UiState())
    /**
     * A view over uiState for observers of LiveData; only whole-state updates reach them.
     */
    val uiStateLiveData: LiveData<UiState> = uiState.asLiveData()

    /**
     * Web-only screens start with an empty phone; ARG_EMAIL prefills the email.
     */
    init {
        uiState.update {
            it.copy(
                titleResId = R.string.auth,
                form = Form.Undefined,
                phone = if (authWebOnly) "" else phone,
                email = savedStateHandle.get<String>("ARG_EMAIL") ?: ""
            )
        }
    }

    /**
     * phone, email and password are var so the ViewModel can keep request input without emitting;
     * titleResId and form change only through copy.
     */
    data class UiState(
        @param:StringRes val titleResId: Int = R.string.auth,
        val form: Form = Form.Undefined,

        var phone: String = "+380 ",
        var email: String = "",
        var password: String = "",
    )

    /**
     * Undefined until onActivated or a web callback picks a form.
     */
    sealed interface Form {
        data object Undefined : Form

        /**
         * showPhone shows the phone field, showAuthWeb the web view, and showAltLogin the
         * alternative sign-in options.
         */
        data class ByPhone(
            val showPhone: Boolean,
            val showAuthWeb: Boolean,
            val showAltLogin: Boolean = true,
            val altLoginExpanded: Boolean = false,
        ) : Form

        data object ByEmail : Form
    }

    /**
     * Closes with success on a true result and ignores a false one.
     */
    fun onWebAuthCompleted(success: Boolean) {
        if (success) {
            sendEvent(CloseWithResult(webAuthEnabled, true))
        }
    }

    /**
     * A null or empty token shows a provider error, using the facebook message when social equals
     * AUTH_METHOD_FB and the google message for any other name. Otherwise the token and method are
     * stored for follow-up requests, and the sign-in goes through the web API when web sign-in is
     * configured and enabled.
     */
    fun onSocialLogin(social: String, token: String?) {
        signInType = social
        firebaseClient.logFirebaseEvent(
            FirebaseEvent("signin_change", signInEventName)
                .content(signInType)
                .location("screen")
        )
        when {
            token.isNullOrEmpty() -> {
                if (social == AUTH_METHOD_FB) {
                    showMessageRes(R.string.alert_body_sign_in_fb)
                } else {
                    showMessageRes(R.string.alert_body_sign_in_google)
                }
            }

            else -> {
                authMethod = social
                socialToken = token
                val request = SessionRequest(provider = token, method = social)
                if (configurationsManager.isWebSignInConfigured() && webAuthEnabled) {
                    signInWebSocial(request)
                } else {
                    signInSocial(request)
                }
            }
        }
    }

    /**
     * ridTokenExist is true for closes after a web session or an existing token, and false by
     * default.
     */
    data class CloseWithResult(
        val webEnabled: Boolean,
        val success: Boolean,
        val ridTokenExist: Boolean = false
    ) : Event
    /**
     * debuggable is always false in the events sent from this class.
     */
    data class InitWebForm(
        val src: String,
        val clientId: String,
        val phone: String,
        val language: String,
        val debuggable: Boolean,
        val testSmsCode: String
    ) : Event
    data class LoadWebFormUrl(val url: String, val origin: String) : Event
    data class ShowLoginByPhoneFragment(val phone: String, val enablePassword: Boolean) : Event
    data class ShowLoginRegistrationFragment(val phone: String) : Event
    data class ShowAuthRidWebFragment(
        val messageResId: Int,
        val phone: String?,
        val analyticsContent: String
    ) : Event
    object ShowPersonalInfo : Event

    /**
     * The AUTH_METHOD values are compared with authMethod and with the social name; the ACTION
     * values mark the phone check and password reminder so onCaptchaVerified can repeat them.
     */
    companion object {
        private const val AUTH_METHOD_EMAIL = "email"
        private const val AUTH_METHOD_FB = "facebook"
        private const val AUTH_METHOD_GOOGLE = "google"

        private const val ACTION_CHECK_PHONE = "ACTION_CHECK_PHONE"
        private const val ACTION_REMIND_PASSWORD = "ACTION_REMIND_PASSWORD"

        private const val PERMISSION_EMAIL = "email"
    }
}
