/*
 * Drives a profile screen built on a web form. On activation it may first fetch the web state from
 * the API, then asks the view to load a form page, and once that page reports back it asks the
 * view to start an SDK form with the user's names, language and a stored test SMS code. Results
 * reach the view as events such as LoadFormUrl, InitForm, CloseWithResult and OpenUrlInBrowser,
 * and the view answers through the public callbacks. The flags webEnabled, loadWebStatePending,
 * ridTokenExist, useFormUrl and useSdkSignIn are shared by every path and decide which step runs
 * next. loadWebState, refreshProfile and signIn return early while loadingType is not NONE.
 */
package ua.com.eldera.shop.ui.profile.account_web

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import java.net.URL
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.SessionManager
import ua.com.eldera.shop.api.request.SessionRequest
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.CookieManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.Text
import ua.com.eldera.shop.model.analytics.FirebaseEvent
import ua.com.eldera.shop.repository.RecentRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel.ErrorType.BAD_CONNECTION
import ua.com.eldera.shop.ui.base.BaseViewModel.LoadingType.BLOCKING
import ua.com.eldera.shop.ui.base.BaseViewModel.LoadingType.NONE

@HiltViewModel
class ProfileAccountRidWebViewModel @Inject constructor(
    private val userManager: UserManager,
    private val preferencesManager: PreferencesManager,
    private val configurationsManager: ConfigurationsManager,
    private val sessionManager: SessionManager,
    private val apiRepository: ApiRepository,
    private val recentRepository: RecentRepository,
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val cookieManager: CookieManager?,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Holds only the position the view reports through setPosition, published to observers as
     * liveUiState.
     */
    data class UiState(val position: Int = 0) {
        fun withPosition(currentPosition: Int) = copy(position = currentPosition)
    }

    /**
     * Host of the SDK script URL, set by openSdkForm; it stays null until then or when the URL
     * cannot be parsed, and while null onExternalUrl opens nothing.
     */
    private var host: String? = null
    private val uiState = MutableStateFlow(UiState())
    val liveUiState = uiState.asLiveData()

    /**
     * Starts from local configuration, then is overwritten by the API web state and cleared by
     * non-token RID errors.
     */
    private var webEnabled: Boolean = configurationsManager.isWebSignInConfigured()
    /**
     * Starts true only when web sign-in is configured, so an unconfigured screen skips the API
     * call and onActivated closes at once with webEnabled false.
     */
    private var loadWebStatePending = webEnabled
    /**
     * Sent in most CloseWithResult events; cleared by token errors and by a successful deletion,
     * set again by onRefresh and by onChangePhoneSuccess once a code is found.
     */
    private var ridTokenExist = true
    /**
     * While true, openWebForm loads the form page; onFormUrlChanged clears it when that page has
     * loaded, so the next step is the SDK form.
     */
    private var useFormUrl = true
    /**
     * Lets openWebForm start the SDK form once useFormUrl is false; hideLoading clears it and
     * resetFormState restores it.
     */
    private var useSdkSignIn = true
    /**
     * Missing navigation arguments become empty strings, and these names go into both InitForm and
     * sendRidError.
     */
    private val firstName = savedStateHandle.get<String>("ARG_FIRST_NAME").orEmpty()
    private val lastName = savedStateHandle.get<String>("ARG_LAST_NAME").orEmpty()
    private val secondName = savedStateHandle.get<String>("ARG_SECOND_NAME").orEmpty()

    fun setPosition(position: Int) {
        uiState.update { state -> state.withPosition(position) }
    }

    /**
     * The first activation with web sign-in configured fetches the web state; later ones reopen
     * the form while web stays enabled, otherwise the screen closes.
     */
    override fun onActivated() {
        if (loadWebStatePending) {
            loadWebState()
        } else if (webEnabled) {
            openWebForm()
        } else {
            sendEvent(CloseWithResult(webEnabled = false, ridTokenExist = ridTokenExist))
        }
    }

    fun trackEvent(event: String) {
        firebaseClient.logFirebaseEvent(FirebaseEvent(event, "my_profile_rid").location("screen"))
    }

    fun closeWithResult() {
        sendEvent(CloseWithResult(webEnabled = webEnabled, ridTokenExist = ridTokenExist))
    }

    /**
     * Takes the first cookie for the configured origin that contains authorization_code and keeps
     * the text after its first "=", so "authorization_code=abc" gives "abc"; with no such cookie
     * the failure is logged and the form starts over.
     */
    fun onChangePhoneSuccess() {
        viewModelScope.launch {
            val origin = configurationsManager.webSignIn?.origin.orEmpty()
            val code = cookieManager?.getCookies("https://$origin")?.find { it.contains("authorization_code") }?.substringAfter("=")
            if (code == null) {
                firebaseClient.logException(Exception("authorization_code not found"))
                reloadWebForm()
            } else {
                ridTokenExist = true
                signIn(code)
            }
        }
    }

    /**
     * Each error is logged, tracked as rid_error with "code message" as context, and reported to
     * the API before the screen closes.
     */
    fun onRidError(message: String?, code: String?, ) {
        loadingType = NONE
        val errorMessage = "${code.orEmpty()} ${message.orEmpty()}"
        firebaseClient.logException(Exception(errorMessage))
        val event = FirebaseEvent("rid_error", "my_profile_rid").context(errorMessage).location("screen")
        firebaseClient.logFirebaseEvent(event)
        sendRidError(message, code)
        when (code) {
            // Token and session errors: the web form stays enabled, only the RID token is lost
            "expired_sessions", "invalid_token", "invalid_access_token", "no_frame_token", "expired_token" -> {
                ridTokenExist = false
                sendEvent(CloseWithResult(webEnabled = webEnabled))
            }
            else -> {
                webEnabled = false
                sendEvent(CloseWithResult(webEnabled = false, ridTokenExist = ridTokenExist))
            }
        }
    }

    fun showBlockingLoader() {
        loadingType = BLOCKING
    }

    /**
     * Clearing useSdkSignIn here means openWebForm, once past the form page, will not start the
     * SDK form again until resetFormState.
     */
    fun hideLoading() {
        useSdkSignIn = false
        loadingType = NONE
    }

    /**
     * Only the page built in openWebForm, whose path ends in profile_form.html, moves the flow to
     * the SDK form; null, blank or other URLs are ignored.
     */
    fun onFormUrlChanged(url: String?) {
        if (!url.isNullOrBlank() && url.endsWith("profile_form.html")) {
            useFormUrl = false
            useSdkSignIn = true
            openSdkForm()
        }
    }

    fun onRefresh() {
        ridTokenExist = true
        refreshProfile()
    }

    /**
     * Details are trimmed and added in brackets: reason "Other" with details " too slow " gives
     * "Other (too slow)", while null or blank details leave just "Other".
     */
    fun onDeleteAccount(reason: String, details: String?) {
        val detailsText = details?.trim().orEmpty()
        val reasonWithDetails = buildString {
            append(reason)
            if (detailsText.isNotEmpty()) {
                append(" (")
                append(detailsText)
                append(")")
            }
        }
        deleteAccount(reasonWithDetails)
    }

    /**
     * Only a URL that does not contain the SDK host is sent to the browser; with host still null
     * nothing is sent.
     */
    fun onExternalUrl(url: String) {
        if (host != null && !url.contains(host.orEmpty())) {
            sendEvent(OpenUrlInBrowser(url))
        }
    }

    fun resetFormState() {
        useFormUrl = true
        useSdkSignIn = true
    }

    /**
     * Checks configuration and webEnabled again because reloads after errors, refresh or sign-in
     * also end up here.
     */
    private fun openWebForm() {
        if (!configurationsManager.isWebSignInConfigured() || !webEnabled) return
        if (useFormUrl) {
            val origin = configurationsManager.webSignIn?.origin.orEmpty()
            val formUrl = "https://$origin/assets/profile_form.html"
            sendEvent(LoadFormUrl(formUrl, origin))
        } else if (useSdkSignIn) {
            openSdkForm()
        }
    }

    private fun openSdkForm() {
        val src = configurationsManager.webSignIn?.sdk
        val clientId = configurationsManager.webSignIn?.clientId
        if (src == null || clientId == null) return
        // A malformed SDK URL leaves host null instead of throwing.
        host = try {
            URL(src).host
        } catch (e: Throwable) {
            null
        }

        sendEvent(
            InitForm(
                src = src,
                clientId = clientId,
                firstName = firstName,
                lastName = lastName,
                secondName = secondName,
                language = userManager.getLanguage(),
                debuggable = false,
                testSmsCode = preferencesManager.getStringOrDefault("auth_web_rid_test_sms_code", "")
            )
        )
    }

    /**
     * Blocks the screen while asking the API whether web sign-in is on.
     */
    private fun loadWebState() {
        if (loadingType != NONE) return
        viewModelScope.launch {
            loadingType = BLOCKING
            when (val result = apiRepository.webState()) {
                is ApiResult2.Success -> {
                    // Both checks must hold: status "ok" with enabled null or false still turns
                    // web off and closes the screen.
                    webEnabled = result.data.status == "ok" && result.data.enabled == true
                    if (webEnabled) {
                        openWebForm()
                    } else {
                        loadingType = NONE
                        sendEvent(CloseWithResult(webEnabled = false, ridTokenExist = ridTokenExist))
                    }
                    // Only Success and Failure clear the pending flag; on ConnectionError only
                    // errorType is set.
                    loadWebStatePending = false
                }
                is ApiResult2.Failure -> {
                    showMessageRes(R.string.error_message_internal_server)
                    webEnabled = false
                    loadWebStatePending = false
                    loadingType = NONE
                    sendEvent(CloseWithResult(webEnabled = false, ridTokenExist = ridTokenExist))
                }
                is ApiResult2.ConnectionError -> errorType = BAD_CONNECTION
            }
        }
    }

    /**
     * Clears loadingType before handling the result, and every outcome reloads the form from its
     * first page.
     */
    private fun refreshProfile() {
        if (loadingType != NONE) return
        viewModelScope.launch {
            loadingType = BLOCKING
            val result = apiRepository.refreshProfile()
            loadingType = NONE
            when (result) {
                is ApiResult2.Success -> {
                    userManager.updateUser(result.data)
                    reloadWebForm()
                }
                is ApiResult2.Failure -> {
                    showMessageRes(R.string.error_message_internal_server)
                    reloadWebForm()
                }
                is ApiResult2.ConnectionError -> {
                    showMessageRes(R.string.error_network_message)
                    reloadWebForm()
                }
            }
        }
    }

    /**
     * Restoring both flags makes openWebForm begin again with the form page.
     */
    private fun reloadWebForm() {
        resetFormState()
        openWebForm()
    }

    /**
     * Trades the authorization code for a session; every outcome ends by reloading the form.
     */
    private fun signIn(code: String) {
        if (loadingType != NONE) return
        viewModelScope.launch {
            loadingType = BLOCKING
            val request = SessionRequest(code = code)
            val result = apiRepository.webSignIn(request)
            loadingType = NONE
            when (result) {
                is ApiResult2.Success -> {
                    // Only status "ok" saves the session, syncs recent items and refreshes user
                    // data; any other status shows the server message in a dialog, or a generic
                    // error when the message is empty.
                    if (result.data.status == "ok") {
                        sessionManager.saveSession(result.data)
                        recentRepository.sync()
                        userManager.refreshUserData()
                    } else {
                        val message = result.data.message.orEmpty()
                        if (message.isEmpty()) {
                            showMessageRes(R.string.error_message_internal_server)
                        } else {
                            sendEvent(ShowAlertDialog(message = Text(message)))
                        }
                    }
                    reloadWebForm()
                }
                is ApiResult2.Failure -> {
                    showMessageRes(R.string.error_message_internal_server)
                    reloadWebForm()
                }
                is ApiResult2.ConnectionError -> {
                    showMessageRes(R.string.error_network_message)
                    reloadWebForm()
                }
            }
        }
    }

    /**
     * Reports the error with the same context InitForm used, with null for one argument; the
     * call's result is not read.
     */
    private fun sendRidError(message: String?, code: String?) {
        viewModelScope.launch {
            val src = configurationsManager.webSignIn?.sdk
            val clientId = configurationsManager.webSignIn?.clientId
            val language = userManager.getLanguage()
            val testSmsCode = preferencesManager.getStringOrDefault("auth_web_rid_test_sms_code", "")
            apiRepository.sendRidWebError(code.orEmpty(), message.orEmpty(), src.orEmpty(), clientId.orEmpty(), null, language, testSmsCode, firstName, lastName, secondName)
        }
    }

    /**
     * Has no loadingType guard, unlike the other requests; only success closes the screen, while
     * errors just show a message.
     */
    private fun deleteAccount(reason: String) {
        viewModelScope.launch {
            loadingType = BLOCKING
            val result = apiRepository.deleteAccount(reason)
            loadingType = NONE
            when (result) {
                is ApiResult2.Success -> {
                    ridTokenExist = false
                    sendEvent(CloseWithResult(webEnabled = webEnabled, deleteAccount = true, ridTokenExist = ridTokenExist))
                }
                is ApiResult2.ConnectionError -> showMessageRes(R.string.error_network_message)
                is ApiResult2.Failure -> showMessageRes(R.string.error_message_internal_server)
            }
        }
    }

    /**
     * ridTokenExist defaults to false, so a caller that leaves it out reports the token as
     * missing.
     */
    data class CloseWithResult(val webEnabled: Boolean, val deleteAccount: Boolean = false, val ridTokenExist: Boolean = false) : Event

    /**
     * Carries what the view needs to start the SDK form; this ViewModel always sends debuggable as
     * false.
     */
    data class InitForm(
        val src: String,
        val clientId: String,
        val firstName: String,
        val lastName: String,
        val secondName: String,
        val language: String,
        val debuggable: Boolean,
        val testSmsCode: String
    ) : Event

    /**
     * Carries the configured origin along with the full form URL.
     */
    data class LoadFormUrl(val url: String, val origin: String) : Event
}
