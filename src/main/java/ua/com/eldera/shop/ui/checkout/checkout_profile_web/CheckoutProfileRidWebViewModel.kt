/*
 * Drives a web profile form shown during checkout: it decides whether to show the form, loads and
 * initialises it, and closes the screen with a result. On activation it either asks the backend
 * whether web sign-in is enabled, loads the form, or closes at once. Loading takes two steps: a
 * LoadFormUrl event makes the view load the hosted page, and once the view reports that page
 * through onFormPageLoaded, an InitForm event passes the SDK source, the client id and the names
 * from saved state. A successful close needs both a refreshed session and a return from the form,
 * in either order. State lives in plain mutable flags shared by the view callbacks and the
 * coroutines on viewModelScope.
 */
package ua.com.eldera.shop.ui.checkout.checkout_profile_web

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
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.analytics.FirebaseEvent
import ua.com.eldera.shop.ui.base.BaseViewModel

@HiltViewModel
class CheckoutProfileRidWebViewModel @Inject constructor(
    private val userManager: UserManager,
    private val preferencesManager: PreferencesManager,
    private val configurationsManager: ConfigurationsManager,
    private val apiRepository: ApiRepository,
    private val firebaseClient: FirebaseAnalyticsTracker,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

    /**
     * SDK host, set by sendInitForm; until then onUrlNavigated does nothing.
     */
    private var host: String? = null
    /**
     * profileRefreshed and profileChanged together gate the successful close: refreshProfile
     * checks profileChanged, and onBackFromForm checks profileRefreshed.
     */
    private var profileRefreshed = false
    private var profileChanged = false
    private val uiState: MutableStateFlow<UiState> = MutableStateFlow(UiState())
    val uiStateLiveData: LiveData<UiState> = uiState.asLiveData()

    private var webEnabled = configurationsManager.isWebSignInConfigured()
    private var ridTokenExist = true
    private var needsFormUrl = true
    /**
     * needsFormUrl and needsInitForm select which loading step loadWebForm sends next.
     */
    private var needsInitForm = true

    /**
     * A missing navigation argument becomes an empty string, so InitForm and error reports never
     * carry null names.
     */
    private var firstName = savedStateHandle.get<String>("ARG_FIRST_NAME").orEmpty()
    private var lastName = savedStateHandle.get<String>("ARG_LAST_NAME").orEmpty()
    private var secondName = savedStateHandle.get<String>("ARG_SECOND_NAME").orEmpty()

    private fun loadWebForm() {
        // Both the current configuration and the backend's answer must allow the form, or nothing
        // is sent.
        if (!configurationsManager.isWebSignInConfigured() || !webEnabled) return
        if (needsFormUrl) {
            profileChanged = false
            val origin = configurationsManager.webSignIn?.origin.orEmpty()
            // With an empty origin the URL still gets built, just with no host part.
            val url = "https://$origin/assets/checkout_profile_form.html"
            sendEvent(
                LoadFormUrl(
                    url,
                    origin
                )
            )
        } else if (needsInitForm) {
            sendInitForm()
        }
    }

    private fun sendInitForm() {
        // Without an SDK source or client id no InitForm is sent, and host keeps its previous
        // value.
        val sdk = configurationsManager.webSignIn?.sdk ?: return
        val clientId = configurationsManager.webSignIn?.clientId ?: return
        // An SDK value that does not parse as a URL leaves host null, which turns off
        // onUrlNavigated.
        host = runCatching { URL(sdk).host }.getOrNull()
        sendEvent(
            InitForm(
                src = sdk,
                clientId = clientId,
                firstName = firstName,
                lastName = lastName,
                secondName = secondName,
                language = userManager.getLanguage(),
                debuggable = false,
                testSmsCode = preferencesManager.getStringOrDefault("auth_web_rid_test_sms_code", ""),
            )
        )
    }

    /**
     * Declared after webEnabled, so it starts from the configuration value: a configured app first
     * asks the backend before showing the form.
     */
    private var needsInitialLoad = webEnabled

    private fun loadWebState() {
        // A call made while loading is still in progress is ignored, so requests do not overlap.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.webState()
            // Cleared whatever the outcome, so onActivated does not query the backend again.
            needsInitialLoad = false
            when (result) {
                is ApiResult.Success -> {
                    val response = result.data
                    // Enabled only if status is "ok" and enabled is true; a null enabled counts as
                    // disabled.
                    webEnabled = response.status == "ok" && response.enabled == true
                    if (webEnabled) {
                        // loadingType stays BLOCKING here until the view calls onSkipInit,
                        // onRetry, onRidError or a similar callback.
                        loadWebForm()
                    } else {
                        loadingType = LoadingType.NONE
                        sendEvent(CloseWithResult(false, false, ridTokenExist))
                    }
                }

                is ApiResult.Failure -> {
                    showMessageRes(R.string.toast_connection_error)
                    webEnabled = false
                    loadingType = LoadingType.NONE
                    sendEvent(CloseWithResult(false, false, ridTokenExist))
                }

                is ApiResult.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
            }
        }
    }

    private fun refreshProfile() {
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            // Cleared again as soon as the fetch returns, before the result is handled.
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.sessionFetch()
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> userManager.updateUser(result.data)
                is ApiResult.Failure -> {
                    showMessageRes(R.string.toast_connection_error)
                    reloadForm()
                    return@launch
                }
                is ApiResult.ConnectionError -> {
                    showMessageRes(R.string.toast_connection_refresh_error)
                    reloadForm()
                    return@launch
                }
            }
            // Reached only when the fetch succeeds; the failure branches return early.
            profileRefreshed = true
            // If onBackFromForm already ran, the screen closes with success; otherwise the form is
            // loaded afresh and the close waits for onBackFromForm.
            if (profileChanged) {
                sendEvent(CloseWithResult(webEnabled, true, ridTokenExist))
            } else {
                reloadForm()
            }
        }
    }

    private fun reloadForm() {
        resetFormFlags()
        loadWebForm()
    }

    /**
     * Sends the next loadWebForm back to loading the page URL.
     */
    fun resetFormFlags() {
        needsFormUrl = true
        needsInitForm = true
        profileChanged = false
    }

    /**
     * Reports the error to the backend in its own coroutine, with the same SDK and name data as
     * InitForm; null values become empty strings.
     */
    private fun sendRidError(message: String?, code: String?) = viewModelScope.launch {
        val url = configurationsManager.webSignIn?.sdk
        val clientId = configurationsManager.webSignIn?.clientId
        apiRepository.sendRidWebError(
            code = code.orEmpty(),
            message = message.orEmpty(),
            src = url.orEmpty(),
            clientId = clientId.orEmpty(),
            phone = null,
            language = userManager.getLanguage(),
            testSmsCode = preferencesManager.getStringOrDefault("auth_web_rid_test_sms_code", ""),
            firstName = firstName,
            lastName = lastName,
            secondName = secondName,
        )
    }

    fun onRidError(message: String?, code: String?) {
        loadingType = LoadingType.NONE
        // For example, code "invalid_token" with a null message gives "invalid_token " with a
        // trailing space.
        val context = "${code.orEmpty()} ${message.orEmpty()}"
        val exception = Exception(context)
        firebaseClient.logException(exception)
        val event = FirebaseEvent("rid_error", "checkout_rid")
            .context(context).location("screen")
        firebaseClient.logFirebaseEvent(event)
        sendRidError(message, code)
        // These token codes close the screen with webEnabled kept and the token marked as missing.
        // Any other code turns web sign-in off for this instance.
        when (code) {
            "expired_sessions",
            "invalid_token",
            "invalid_access_token",
            "no_frame_token",
            "expired_token" -> {
                ridTokenExist = false
                sendEvent(CloseWithResult(webEnabled, false, false))
                return
            }
        }
        webEnabled = false
        sendEvent(CloseWithResult(false, false, ridTokenExist))
    }

    fun onRetry() {
        loadingType = LoadingType.NONE
        reloadForm()
    }

    /**
     * Marks the form as changed and, if the session was already refreshed, closes with success;
     * otherwise refreshProfile closes later.
     */
    fun onBackFromForm() {
        loadingType = LoadingType.NONE
        needsFormUrl = true
        needsInitForm = true
        profileChanged = true
        if (profileRefreshed) {
            sendEvent(CloseWithResult(webEnabled, true, ridTokenExist))
        }
    }

    fun showLoading() {
        loadingType = LoadingType.BLOCKING
    }

    fun onSkipInit() {
        needsInitForm = false
        loadingType = LoadingType.NONE
    }

    fun onFormPageLoaded(url: String?) {
        // Only the form page itself advances the flow; other pages the view loads leave the flags
        // unchanged.
        if (url != null && url.contains("checkout_profile_form.html")) {
            needsFormUrl = false
            needsInitForm = true
            profileChanged = false
            sendInitForm()
        }
    }

    /**
     * Assumes a token exists again before fetching the session, and clears loadingType so the
     * guard in refreshProfile lets the fetch through.
     */
    fun onRefresh() {
        loadingType = LoadingType.NONE
        ridTokenExist = true
        refreshProfile()
    }

    // Links leading away from the sign-in SDK host are opened outside the form.
    fun onUrlNavigated(url: String) {
        // The URL's own host must be the SDK host or a subdomain of it; the host's text elsewhere
        // in the URL does not keep it in the form.
        val allowed = host ?: return
        // A URL that does not parse gives an empty host, which never matches, so it is opened in
        // the browser.
        val urlHost = runCatching { URL(url).host }.getOrNull().orEmpty()
        if (!urlHost.equals(allowed, ignoreCase = true) && !urlHost.endsWith(".$allowed", ignoreCase = true)) {
            sendEvent(OpenUrlInBrowser(url))
        }
    }

    fun setUiPosition(position: Int) =
        uiState.update { it.copy(position = position) }

    /**
     * Runs on each activation, so once the backend has been asked, later activations go straight
     * to the form or close.
     */
    override fun onActivated() {
        when {
            needsInitialLoad -> loadWebState()
            webEnabled -> loadWebForm()
            else -> sendEvent(CloseWithResult(false, false, ridTokenExist))
        }
    }

    /**
     * Tags the given event name with the same category and location used for RID errors.
     */
    fun logFirebaseEvent(event: String) {
        val eventTrack = FirebaseEvent(
            event,
            "checkout_rid"
        ).location("screen")
        firebaseClient.logFirebaseEvent(eventTrack)
    }

    /**
     * A plain close never reports success, whatever the session state.
     */
    fun closeScreen() {
        sendEvent(CloseWithResult(webEnabled, false, ridTokenExist))
    }

    data class UiState(
        val position: Int = 0,
    )

    /**
     * Result handed to the view when the screen closes: whether web sign-in is still enabled,
     * whether the profile was updated, and whether the RID token is still valid.
     */
    data class CloseWithResult(
        val webEnabled: Boolean,
        val success: Boolean,
        val ridTokenExist: Boolean,
    ) : BaseViewModel.Event

    /**
     * Data the view passes into the loaded form page. debuggable is always false here, and
     * testSmsCode comes from preferences, with an empty default.
     */
    data class InitForm(
        val src: String,
        val clientId: String,
        val firstName: String,
        val lastName: String,
        val secondName: String,
        val language: String,
        val debuggable: Boolean,
        val testSmsCode: String,
    ) : BaseViewModel.Event

    /**
     * Tells the view to load the form page at url; origin is the configured web sign-in origin
     * that the URL was built from.
     */
    data class LoadFormUrl(
        val url: String,
        val origin: String,
    ) : BaseViewModel.Event
}
