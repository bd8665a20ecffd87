/*
 * Drives a phone-number sign-in screen, starting from the phone and a password-allowed flag read
 * from saved state. A single state flow, exposed as LiveData, holds the current form, the entered
 * code and password, the remaining tries and the resend deadline. Every public action logs an
 * analytics event and then builds a SessionRequest for oauthSignIn. On status "ok", oauthSignIn
 * saves the session, syncs recent data, refreshes the user and navigates to main; any other status
 * goes to handleStatus, which switches the form or emits a screen event. SMS codes announced
 * through AppEvents are passed on to the screen as ShowSmsCode events.
 */
package ua.com.eldera.shop.ui.login.login_by_phone

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.SessionManager
import ua.com.eldera.shop.api.request.SessionRequest
import ua.com.eldera.shop.api.response.result.SessionResponse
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
class LoginByPhoneViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    private val recentRepository: RecentRepository,
    private val sessionManager: SessionManager,
    private val firebaseClient: FirebaseAnalyticsTracker,
    appEvents: AppEvents,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    /**
     * Holds the last non-"ok" response whose status was not "invalid_code", and is set before
     * handleStatus runs, so that handleStatus reads triesLeft and nextTryAfter from the current
     * reply. A wrong code leaves the counters from the earlier reply in place.
     */
    private var sessionResult: SessionResponse.SessionResult? = null

    /**
     * code and password are var because submitCode and submitPassword write them into the current
     * value in place, which emits no new state; submitCaptcha reads them back to repeat the
     * attempt. triesLeft stays -1 until a code has been sent, and a nextTryAfterTime of 0 lets
     * resendCode proceed at once.
     */
    data class UiState(
        val form: String = FORM_BY_SMS,
        val phone: String = "",
        var code: String = "",
        var password: String = "",
        val enablePassword: Boolean = false,
        val triesLeft: Int = -1,
        val nextTryAfterTime: Long = 0
    )

    private val uiStateFlow = MutableStateFlow(UiState())
    val uiState = uiStateFlow.asLiveData()

    /**
     * Emitted by handleStatus for "invalid_password" and carries the server message.
     */
    class PasswordError(val message: String) : Event

    init {
        // If the arguments are missing, the phone is empty and password login stays disabled.
        val phone: String = savedStateHandle.get("ARG_PHONE") ?: ""
        val enablePassword: Boolean =
            savedStateHandle.get("ARG_ENABLE_PASSWORD") ?: false
        uiStateFlow.update { it.copy(phone = phone, enablePassword = enablePassword) }

        // Each received SMS code is forwarded as ShowSmsCode for as long as viewModelScope is
        // alive.
        appEvents.events.filterIsInstance<AppEvents.AppEvent.SmsReceivedEvent>()
            .launchAndCollect(viewModelScope) { sendEvent(VerifyPhoneViewModel.ShowSmsCode(it.code)) }
    }

    private fun oauthSignIn(request: SessionRequest) {
        // Ignores the call while a request is in flight, so repeated taps never start parallel
        // sign-ins.
        if (loadingType != LoadingType.NONE) return

        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.signIn(request)
            // Reset before the result is handled, so a handler that leads to another sign-in is
            // not blocked by the guard above.
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    if (result.data.status == "ok") {
                        // The session is saved before the sync and the user refresh that follow
                        // it.
                        sessionManager.saveSession(result.data)
                        recentRepository.sync()
                        userManager.refreshUserData()
                        firebaseClient.logFirebaseEvent(
                            FirebaseEvent("login", "sign_in").content("phone").location("screen")
                        )
                        sendEvent(ShowToast(resId = R.string.toast_signed_in))
                        sendEvent(AuthViewModel.NavigateToMain)
                    } else {
                        if (result.data.status != "invalid_code") sessionResult = result.data

                        firebaseClient.logFirebaseEvent(
                            FirebaseEvent(
                                "fail_login",
                                "sign_in"
                            ).content("phone").context(result.data.status).location("screen")
                        )
                        handleStatus(result.data.status, result.data.message.orEmpty())
                    }
                }

                is ApiResult2.Failure -> if (result.errorMessage.isEmpty()) showMessageRes(R.string.error_message) else showMessage(
                    result.errorMessage
                )

                is ApiResult2.ConnectionError -> showMessageRes(R.string.status_offline)
            }
        }
    }

    private fun handleStatus(status: String, message: String) {
        when (status) {
            "code_sent", "timeout_resend_code" -> {
                // Emits ShowSmsCode with an empty string before the form changes to FORM_SMS_SENT.
                sendEvent(VerifyPhoneViewModel.ShowSmsCode(""))
                val triesLeft = sessionResult?.triesLeft ?: 0
                // The deadline is absolute. For example, if toMillis yields 60000 and the current
                // time is T, nextTryAfterTime becomes T+60000, and resendCode called before then
                // emits ShowCooldown. With no sessionResult, tries are 0 and the deadline is the
                // current time.
                val nextTryAfter = sessionResult?.let { it.nextTryAfter.toMillis().toLong() } ?: 0L
                uiStateFlow.update {
                    it.copy(
                        form = FORM_SMS_SENT,
                        triesLeft = triesLeft,
                        nextTryAfterTime = System.currentTimeMillis() + nextTryAfter
                    )
                }
            }

            "invalid_password" -> sendEvent(PasswordError(message))

            "invalid_code" -> sendEvent(VerifyPhoneViewModel.ShowMessage(message))

            "need_captcha" -> sendEvent(AuthViewModel.ShowNeedCaptchaDialog())

            else -> {
                // Unknown statuses show the server text in a dialog, or the generic error if it is
                // empty.
                if (message.isEmpty()) showMessageRes(R.string.error_message)
                else sendEvent(ShowAlertDialog(message = Text(message)))
            }
        }
    }

    /**
     * Switches only the form; the entered password is kept in the state.
     */
    fun showPasswordForm() {
        firebaseClient.logFirebaseEvent(
            FirebaseEvent(
                "sign_with_password",
                "sign_in"
            ).content("phone").location("screen")
        )
        uiStateFlow.update { it.copy(form = FORM_BY_PASSWORD) }
    }

    fun showSmsForm() {
        firebaseClient.logFirebaseEvent(
            FirebaseEvent(
                "sign_with_code",
                "sign_in"
            ).content("phone").location("screen")
        )
        uiStateFlow.update { it.copy(form = FORM_BY_SMS) }
    }

    fun submitCaptcha(captchaToken: String, captchaClient: String) {
        // Repeats the last attempt with a captcha: the stored password in the password form, and
        // otherwise the stored code. An empty code is sent as null, so after a resend or
        // temporary-password request the repeat carries only the login and the captcha.
        if (uiStateFlow.value.form == FORM_BY_PASSWORD) oauthSignIn(
            SessionRequest(
            login = uiStateFlow.value.phone,
            password = uiStateFlow.value.password,
            captchaToken = captchaToken,
            captchaClient = captchaClient
        )
        )
        else oauthSignIn(
            SessionRequest(
            login = uiStateFlow.value.phone,
            captchaToken = captchaToken,
            captchaClient = captchaClient,
            code = uiStateFlow.value.code.ifEmpty { null }
        )
        )
    }

    fun submitCode(code: String) {
        firebaseClient.logFirebaseEvent(
            FirebaseEvent(
                "login",
                "sign_in"
            ).content("phone").location("screen")
        )
        // Written in place so that submitCaptcha can resend it; observers of uiState are not
        // notified.
        uiStateFlow.value.code = code
        oauthSignIn(SessionRequest(login = uiStateFlow.value.phone, code = code))
    }

    fun submitPassword(password: String) {
        firebaseClient.logFirebaseEvent(
            FirebaseEvent(
                "login",
                "sign_in"
            ).content("phone").location("screen")
        )
        uiStateFlow.value.password = password
        oauthSignIn(SessionRequest(login = uiStateFlow.value.phone, password = password))
    }

    fun getTempPassword() {
        firebaseClient.logFirebaseEvent(
            FirebaseEvent(
                "get_t\u0435mp_password",
                "sign_in"
            ).content("phone").location("screen")
        )
        // Sends the same login-only request as resendCode but skips the cooldown check.
        oauthSignIn(SessionRequest(login = uiStateFlow.value.phone))
    }

    fun resendCode() {
        firebaseClient.logFirebaseEvent(
            FirebaseEvent(
                "get_another_code",
                "sign_in"
            ).content("phone").location("screen")
        )
        with(uiStateFlow.value) {
            // Before nextTryAfterTime the request is not sent at all and only ShowCooldown is
            // emitted.
            if (System.currentTimeMillis() >= nextTryAfterTime)
                oauthSignIn(SessionRequest(login = phone))
            else sendEvent(VerifyPhoneViewModel.ShowCooldown)
        }
    }

    /**
     * The form values are plain strings compared by equality in submitCaptcha and stored in
     * UiState.form.
     */
    companion object {
        private const val FORM_BY_SMS = "FORM_BY_SMS"
        private const val FORM_BY_PASSWORD = "FORM_BY_PASSWORD"
        private const val FORM_SMS_SENT = "FORM_SMS_SENT"
    }
}
