/*
 * Drives a sign-in screen in which a web page hosts a form script that yields an authorization
 * code, and exchanges that code for an app session. onActivated calls loadForm, which either asks
 * the view to load the hosting page or, once that page has loaded (onPageLoaded), sends InitForm
 * with script source, client id, phone and language. Page callbacks move three flags (showWebForm,
 * sessionFormPending, closeAfterSignIn) and the shared loadingType, which makes signIn and
 * refreshProfile return early while a request runs. Failures show a message, reset the flags and
 * reload the form, while a successful exchange stores the session and may close the screen through
 * CloseWithResult.
 */
package ua.com.eldera.shop.ui.login.web

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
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
import ua.com.eldera.shop.api.ApiResult2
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
import ua.com.eldera.shop.ui.base.BaseViewModel

@HiltViewModel
class AuthRidWebViewModel @Inject constructor(
    private val userManager: UserManager,
    private val preferencesManager: PreferencesManager,
    private val configurationsManager: ConfigurationsManager,
    private val apiRepository: ApiRepository,
    private val sessionManager: SessionManager,
    private val recentRepository: RecentRepository,
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val appsFlyerClient: AppsFlyerClient,
    private val loginManager: LoginManager,
    private val contextUtilsProvider: DeviceInfoProvider,
    private val googleSignInClient: GoogleSignInClient,
    private val cookieManager: CookieManager?,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    // region Events
    data class LoadFormUrl(val url: String, val origin: String) : BaseViewModel.Event
    /**
     * Values handed to the page script so it can start the form; phone and testSmsCode may be
     * empty strings.
     */
    data class InitForm(
        val src: String,
        val clientId: String,
        val phone: String,
        val language: String,
        val debuggable: Boolean,
        val testSmsCode: String
    ) : BaseViewModel.Event

    /**
     * webEnabled is false when the web flow itself failed (no cookie code, or a page error);
     * success is true only after a signed-in user.
     */
    data class CloseWithResult(val webEnabled: Boolean, val success: Boolean) : BaseViewModel.Event

    /**
     * position is only changed by updatePosition; messageResId starts from ARG_MESSAGE_RES_ID,
     * where -1 means no message.
     */
    data class UiState(
        val position: Int = 0,
        val messageResId: Int? = null,
    )
    // endregion

    private var closeAfterSignIn = false
    /**
     * Set by initForm from the host of the sdk URL and null until then; while it is null,
     * onUrlChanged does nothing.
     */
    private var allowedHost: String? = null
    private val analyticsContent = savedStateHandle.get<String>("ARG_ANALYTICS_CONTENT")
    private val phone = savedStateHandle.get<String>("ARG_PHONE")
    /**
     * True while the hosting page still has to be loaded; onPageLoaded clears it and resetState or
     * onRidSuccess set it again.
     */
    private var showWebForm = true
    /**
     * Cleared only by onFormClosed; with both flags false, loadForm sends nothing.
     */
    private var sessionFormPending = true

    // UI State
    private val uiState = MutableStateFlow(
        UiState(messageResId = savedStateHandle.get<Int>("ARG_MESSAGE_RES_ID").takeUnless { it == -1 })
    )
    /**
     * Exposes uiState to the view as LiveData.
     */
    val uiLiveData = uiState.asLiveData()

    /**
     * Runs only when a different user is already logged in. Example: logged user id 5, new session
     * for id 7 clears the stored session and user data and logs out of the social providers; id 7
     * over id 7 keeps everything.
     */
    private suspend fun clearPrevUserData(userId: Int) {
        // 1. clear old userId data if logged in
        if (userManager.isLogged() && userManager.user.id != userId) {
            sessionManager.clear()
            userManager.clearUserData()
            // 2. logOut from Facebook and GoogleSignIn
            loginManager.logOut()
            // Google sign-in calls are made only when GMS is reported available.
            if (contextUtilsProvider.isGmsAvailable) {
                googleSignInClient.revokeAccess()
                googleSignInClient.signOut()
            }
        }
    }

    private fun loadForm() {
        if (showWebForm) {
            closeAfterSignIn = false
            val origin = configurationsManager.webSignIn?.origin.orEmpty()
            // The page name here must end with the same suffix that onPageLoaded checks, or
            // initForm is never reached.
            val url = "https://$origin/assets/auth_form.html"
            sendEvent(LoadFormUrl(url, origin))
        } else if (sessionFormPending) {
            initForm()
        }
    }

    private fun initForm() {
        val src = configurationsManager.webSignIn?.sdk.orEmpty()
        val clientId = configurationsManager.webSignIn?.clientId.orEmpty()
        // runCatching turns a malformed or empty sdk value into a null host instead of an
        // exception.
        allowedHost = runCatching { URL(src).host }.getOrNull()
        // The stored phone is passed only if it matches the "user_phone" pattern; otherwise the
        // form gets an empty string.
        val phoneNumber = phone?.takeIf { configurationsManager.validatePattern("user_phone", it) }.orEmpty()
        val language = userManager.getLanguage()
        val testSmsCode = preferencesManager.getStringOrDefault("auth_web_rid_test_sms_code", "")
        sendEvent(
            InitForm(
                src = src,
                clientId = clientId,
                phone = phoneNumber,
                language = language,
                debuggable = false,
                testSmsCode = testSmsCode
            )
        )
    }

    // region Data flow
    private fun handleSessionResult(sessionResult: SessionResponse.SessionResult) {
        // Handles every status other than "ok" that signIn receives.
        when (sessionResult.status) {
            "invalid_rid_code" -> {
                showMessageRes(R.string.auth_message_something_wrong_try_again)
                // return to start state
                resetState()
            }

            "additional_data" -> {
                // A null additionalData falls through with no message and no reset.
                sessionResult.additionalData?.let { additionalData ->
                    if (additionalData.locked) {
                        sendEvent(BaseViewModel.ShowAlertDialog(message = Text(R.string.auth_recovery_error_locked)))
                    } else {
                        sendEvent(AuthViewModel.ShowAuthAdditionalDataFragment(additionalData))
                    }
                }
            }

            else -> {
                // A null or empty server message shows the generic resource string; any other text
                // is shown verbatim in an alert.
                val errorText = sessionResult.message ?: ""
                if (errorText.isEmpty()) {
                    showMessageRes(R.string.auth_message_something_wrong_try_again)
                } else {
                    sendEvent(BaseViewModel.ShowAlertDialog(message = Text(errorText)))
                }
                // return to start state
                resetState()
            }
        }
    }

    private fun refreshProfile() {
        // Returns if any loading is in progress, so a second tap cannot start a parallel request.
        if (loadingType != BaseViewModel.LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = BaseViewModel.LoadingType.BLOCKING
            val result = apiRepository.refreshProfile()
            // Loading is cleared before the result is handled, so the resetState and reloads below
            // are not blocked by the guard.
            loadingType = BaseViewModel.LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    result.data.apply {
                        userManager.updateUser(this)
                        // Closes only if onRidSuccess set closeAfterSignIn first; otherwise the
                        // form is shown again.
                        if (closeAfterSignIn) sendEvent(CloseWithResult(true, true))
                        else resetState()
                    }
                }

                is ApiResult2.Failure -> {
                    // не удалось получить данные профиля
                    showMessageRes(R.string.auth_message_something_wrong_try_again)
                    // return to start state
                    resetState()
                }

                is ApiResult2.ConnectionError -> {
                    // ошибка подключения
                    showMessageRes(R.string.auth_message_no_connection)
                    // return to start state
                    resetState()
                }
            }
        }
    }
    // endregion

    private fun resetState() {
        // return to start state
        showWebForm = true
        sessionFormPending = true
        closeAfterSignIn = false
        // With showWebForm just set to true, this always re-sends LoadFormUrl.
        loadForm()
    }

    /**
     * Reports a page error to the server in the background with the same values as initForm,
     * except that an invalid phone is sent as null rather than an empty string.
     */
    private fun sendRidError(message: String?, code: String?) {
        viewModelScope.launch {
            val src = configurationsManager.webSignIn?.sdk
            val clientId = configurationsManager.webSignIn?.clientId
            val language = userManager.getLanguage()
            val testSmsCode = preferencesManager.getStringOrDefault("auth_web_rid_test_sms_code", "")
            val phoneNumber = phone?.takeIf { configurationsManager.validatePattern("user_phone", it) }
            apiRepository.sendRidWebError(code.orEmpty(), message.orEmpty(), src.orEmpty(), clientId.orEmpty(), phoneNumber, language, testSmsCode, null, null, null)
        }
    }

    private fun signIn(code: String) {
        // Same guard as refreshProfile: a code arriving while loading is ignored.
        if (loadingType != BaseViewModel.LoadingType.NONE) return
        // если авторизация по коду
        viewModelScope.launch {
            loadingType = BaseViewModel.LoadingType.BLOCKING
            // The authorization code travels as rid in the session request.
            val sessionRequest = SessionRequest(rid = code)
            val result = apiRepository.webSignIn(sessionRequest)
            loadingType = BaseViewModel.LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    result.data.apply {
                        // Any status other than "ok" is logged as fail_login with the status as
                        // context, then routed to handleSessionResult; the launch ends there.
                        if (status != "ok") {
                            firebaseClient.logFirebaseEvent(
                                FirebaseEvent("fail_login", "authorization_rid")
                                    .context(status)
                                    .location("screen")
                            )
                            handleSessionResult(this)
                            return@launch
                        }
                        // Old data is cleared before the new session is saved, since
                        // clearPrevUserData calls sessionManager.clear and would otherwise drop
                        // the new session.
                        clearPrevUserData(userId)
                        sessionManager.saveSession(this)
                        recentRepository.sync()
                        userManager.refreshUserData()
                        sendEvent(BaseViewModel.ShowToast(resId = R.string.auth_message_success_login))
                        // Without closeAfterSignIn the screen stays open after the success toast.
                        if (closeAfterSignIn) sendEvent(CloseWithResult(true, true))
                    }
                }

                is ApiResult2.Failure -> {
                    // Не удалось получить данные сессии
                    showMessageRes(R.string.auth_message_something_wrong_try_again)
                    // если авторизация по коду return to start state
                    resetState()
                }

                is ApiResult2.ConnectionError -> {
                    // ошибка подключения
                    showMessageRes(R.string.auth_message_no_connection)
                    // если авторизация по коду return to start state
                    resetState()
                }
            }
        }
    }

    // region JS logic

    fun trackWebEvent(event: String) {
        Logger.debug("onWebAnalyticsEvent: $event")
        // The "signin" event is renamed add_phone only when analyticsContent exists; every other
        // event name is passed through unchanged.
        if (analyticsContent != null && event == "signin") {
            firebaseClient.logFirebaseEvent(
                FirebaseEvent("add_phone", "authorization_rid")
                    .content(analyticsContent)
                    .location("screen")
            )
        } else {
            firebaseClient.logFirebaseEvent(
                FirebaseEvent(event, "authorization_rid")
                    .content(analyticsContent)
                    .location("screen")
            )
        }
        // Every web event, including a renamed one, is also sent as a login event under its raw
        // name.
        appsFlyerClient.logLogin(event, "authorization_rid")
    }

    fun closeWebView() {
        sendEvent(CloseWithResult(true, false))
    }

    fun signInWithCookie() {
        val origin = configurationsManager.webSignIn?.origin.orEmpty()
        // Takes the first cookie string for the origin containing "authorization_code" and keeps
        // the text after its first "=", so "authorization_code=abc" yields "abc".
        val authorizationCode = cookieManager
            ?.getCookies("https://$origin")
            ?.firstOrNull { it.contains("authorization_code") }
            ?.substringAfter("=")
        // No cookie or no match closes with webEnabled false instead of signing in.
        if (authorizationCode == null) {
            sendEvent(CloseWithResult(false, false))
        } else {
            signIn(authorizationCode)
        }
    }

    fun onRidError(message: String?, code: String?) {
        loadingType = BaseViewModel.LoadingType.NONE
        // Joins code and message with a space, nulls becoming empty, e.g. "42 timeout" or " " when
        // both are null.
        val context = "${code.orEmpty()} ${message.orEmpty()}"
        firebaseClient.logException(Exception(context))
        firebaseClient.logFirebaseEvent(
            FirebaseEvent("rid_error", "authorization_rid")
                .content(analyticsContent)
                .context(context)
                .location("screen")
        )
        sendRidError(message, code)
        // A page error always ends the screen with webEnabled false, regardless of the server
        // report.
        sendEvent(CloseWithResult(false, false))
    }

    /**
     * Marks that the next successful signIn or refreshProfile should close the screen; nothing is
     * loaded here.
     */
    fun onRidSuccess() {
        loadingType = BaseViewModel.LoadingType.NONE
        showWebForm = true
        sessionFormPending = true
        closeAfterSignIn = true
    }

    fun onLoadingStarted() {
        loadingType = BaseViewModel.LoadingType.BLOCKING
    }

    /**
     * Null URLs and pages not ending in auth_form.html are ignored.
     */
    fun onPageLoaded(url: String?) {
        url?.let {
            if (it.endsWith("auth_form.html")) {
                // The page is now loaded, so a later loadForm would call initForm directly instead
                // of reloading the page.
                showWebForm = false
                sessionFormPending = true
                closeAfterSignIn = false
                initForm()
            }
        }
    }

    /**
     * After this, loadForm sends nothing until resetState, onRidSuccess or onPageLoaded set
     * sessionFormPending again.
     */
    fun onFormClosed() {
        sessionFormPending = false
        loadingType = BaseViewModel.LoadingType.NONE
    }
    fun onRefreshRequested() {
        // Loading is cleared first so refreshProfile's guard does not return immediately.
        loadingType = BaseViewModel.LoadingType.NONE
        refreshProfile()
    }

    // endregion
    fun onUrlChanged(url: String) {
        // A URL whose host equals allowedHost or ends with "." plus it stays in the view, ignoring
        // case; any other host, including an unparsable URL with an empty host, is sent to the
        // browser.
        allowedHost?.let { allowed ->
            val host = runCatching { URL(url).host }.getOrNull().orEmpty()
            val trusted = host.equals(allowed, ignoreCase = true) ||
                host.endsWith(".$allowed", ignoreCase = true)
            if (!trusted) {
                sendEvent(BaseViewModel.OpenUrlInBrowser(url))
            }
        }
    }
    fun updatePosition(position: Int) {
        uiState.update { it.copy(position = position) }
    }
    /**
     * Each activation calls loadForm, so the current flags decide whether the page is loaded, the
     * form is initialized, or nothing happens.
     */
    override fun onActivated() {
        loadForm()
    }

}
