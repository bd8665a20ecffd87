/*
 * Drives phone-number sign-up by reading the phone from saved state, sending sign-up requests to
 * the API and turning each response status into state changes or one-shot events. Every public
 * entry point (form click, code entry, captcha, resend) builds a SessionRequest and passes it to
 * oauthSignUp, which refuses new calls while one is running. uiState holds the phone, the entered
 * code, the tries left and the absolute time a resend is allowed, and the screen observes it
 * through stateLiveData. SMS codes arriving through app events are passed on to the screen as
 * events.
 */
package ua.com.eldera.shop.ui.login.login_registration

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.Logger
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.SessionManager
import ua.com.eldera.shop.api.request.SessionRequest
import ua.com.eldera.shop.client.AppsFlyerClient
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.Text
import ua.com.eldera.shop.model.analytics.FirebaseEvent
import ua.com.eldera.shop.repository.AppEvents
import ua.com.eldera.shop.repository.RecentRepository
import ua.com.eldera.shop.ui.auth.AuthViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.verify_phone.VerifyPhoneViewModel
import ua.com.eldera.shop.util.ext.launchAndCollect
import ua.com.eldera.shop.util.ext.toMillis

@HiltViewModel
class LoginRegistrationViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    private val recentRepository: RecentRepository,
    private val sessionManager: SessionManager,
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val appsFlyerClient: AppsFlyerClient,
    appEvents: AppEvents,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Single source of screen state; changes go through update with copies, except code, which is
     * mutated in place.
     */
    private val uiState = MutableStateFlow(UiState())
    val stateLiveData: LiveData<UiState> = uiState.asLiveData()

    private fun oauthSignUp(request: SessionRequest) {
        // While a request is in flight, loadingType is BLOCKING, so repeated taps return here
        // instead of sending a second sign-up.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.oauthSignUp(request)
            // Reset before branching on the result, so Success, Failure and ConnectionError all
            // allow the next request.
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> {
                    val session = result.data
                    val statusMessage = session.message ?: ""
                    when (session.status) {
                        "ok" -> {
                            sessionManager.saveSession(session)
                            recentRepository.sync()
                            userManager.refreshUserData()
                            sendEvent(ShowToast(null, R.string.login_successfull))
                            sendEvent(AuthViewModel.NavigateToMain)
                        }
                        "invalid_code" -> {
                            sendEvent(VerifyPhoneViewModel.ShowMessage(statusMessage))
                        }
                        "code_sent", "timeout_resend_code" -> {
                            val currentTime = System.currentTimeMillis()
                            // Turns the server's relative wait into an absolute deadline: if
                            // toMillis gives 60000 and now is 1000000, nextTryAfterTime becomes
                            // 1060000, which resendCode compares against the clock.
                            val nextTryAfter = toMillis(session.nextTryAfter) + currentTime
                            uiState.update {
                                it.copy(
                                    form = FORM_SMS_SENT,
                                    triesLeft = session.triesLeft,
                                    nextTryAfterTime = nextTryAfter
                                )
                            }
                        }
                        "need_captcha" -> sendEvent(AuthViewModel.ShowNeedCaptchaDialog())
                        else -> {
                            // An empty server message falls back to the generic retry string;
                            // otherwise the server text is shown in an alert.
                            if (statusMessage.isEmpty()) showMessageRes(R.string.error_try_again_later)
                            else sendEvent(ShowAlertDialog(message = Text(statusMessage)))
                        }
                    }
                    // Analytics run after the status is handled: "ok" logs a signup to Firebase
                    // and AppsFlyer, and any other status logs fail_signup with the status as
                    // context.
                    if (session.status == "ok") {
                        firebaseClient.logFirebaseEvent(FirebaseEvent("signup", "sign_up").content("phone").location("screen"))
                        appsFlyerClient.logRegistration("phone")
                        Logger.log("onWebAnalyticsEvent old_auth: signup phone")
                    } else {
                        firebaseClient.logFirebaseEvent(FirebaseEvent("fail_signup", "sign_up").content("phone").context(session.status).location("screen"))
                    }
                }
                is ApiResult.Failure -> if (result.errorMessage.isEmpty()) showMessageRes(R.string.error_try_again_later)
                else showMessage(result.errorMessage)
                is ApiResult.ConnectionError -> showMessageRes(R.string.error_check_connection)
            }
        }
    }

    fun navigateToPage(page: String) {
        sendEvent(ShowPageFragment(page))
    }

    /**
     * Resubmits with the stored phone and code after a captcha; the code is sent as null when none
     * has been entered yet.
     */
    fun signUpWithCaptcha(captchaToken: String, captchaClient: String) {
        val phone = uiState.value.phone
        val code = uiState.value.code
        oauthSignUp(
            SessionRequest(
                phone = phone,
                captchaToken = captchaToken,
                captchaClient = captchaClient,
                code = if (code.isNotEmpty()) code else null,
                isNativeAuth = true
            )
        )
    }

    fun signUpWithCode(code: String) {
        // Writes the code straight into the current state object, so StateFlow emits nothing, but
        // later captcha retries read this value.
        uiState.value.code = code
        oauthSignUp(SessionRequest(phone = uiState.value.phone, code = code, isNativeAuth = true))
    }

    fun onRegistrationFormClicked() {
        firebaseClient.logFirebaseEvent(FirebaseEvent("click_registration_form", "sign_up").content("phone").location("screen"))
        // This request carries only the phone and no code.
        oauthSignUp(SessionRequest(phone = uiState.value.phone, isNativeAuth = true))
    }

    fun resendCode() {
        firebaseClient.logFirebaseEvent(FirebaseEvent("get_another_code", "sign_up").content("phone").location("screen"))
        val nextTryTime = uiState.value.nextTryAfterTime
        // With the default nextTryAfterTime of 0 the first resend always goes through; before the
        // deadline the cooldown event is sent instead.
        if (System.currentTimeMillis() >= nextTryTime) {
            oauthSignUp(
                SessionRequest(
                    phone = uiState.value.phone,
                    isNativeAuth = true
                )
            )
        } else {
            sendEvent(VerifyPhoneViewModel.ShowCooldown)
        }
    }

    override fun onActivated() {
        // The phone falls back to an empty string when ARG_PHONE is missing, and the screen is
        // closed in that case.
        if (uiState.value.phone.isEmpty()) close()
    }

    init {
        val phone = savedStateHandle.get<String>("ARG_PHONE") ?: ""
        uiState.update { it.copy(phone = phone) }
        // Passes the code from each SmsReceivedEvent to the screen without changing uiState.
        appEvents.events.filterIsInstance<AppEvents.AppEvent.SmsReceivedEvent>().launchAndCollect(viewModelScope) {
            sendEvent(VerifyPhoneViewModel.ShowSmsCode(it.code))
        }
    }

    /**
     * triesLeft stays -1 until a code_sent or timeout_resend_code reply, and nextTryAfterTime is
     * in epoch milliseconds.
     */
    data class UiState(
        val form: String = FORM_REGISTER,
        val phone: String = "",
        var code: String = "",
        val triesLeft: Int = -1,
        val nextTryAfterTime: Long = 0
    )

    companion object {
        /**
         * Values for UiState.form; the state switches from FORM_REGISTER to FORM_SMS_SENT once a
         * code is reported sent.
         */
        private const val FORM_REGISTER = "FORM_REGISTER"
        private const val FORM_SMS_SENT = "FORM_SMS_SENT"
    }
}
