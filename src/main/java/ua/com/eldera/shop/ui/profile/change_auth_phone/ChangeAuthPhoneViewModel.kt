/*
 * Changes the phone number used for login. Every public entry point builds a SessionRequest and
 * sends it through changeUserLoginPhone, which calls apiRepository.changeLoginPhone while a
 * blocking loading state is set. A status of "ok" saves the session and emits SuccessEvent. Any
 * other status goes to handleSessionResult, which shows dialogs; on "code_sent" it first stores
 * triesLeft and nextTryAt for the code dialog. verifyCode, verifyWithToken, resendCode and the
 * code screen do nothing until changePhone or requestCode has stored a phone. onActivated
 * publishes the logged-in user's non-auth phones through uiState, or asks once for authentication.
 */
package ua.com.eldera.shop.ui.profile.change_auth_phone

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.SessionManager
import ua.com.eldera.shop.api.request.SessionRequest
import ua.com.eldera.shop.api.response.result.SessionResponse
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.ui.auth.AuthViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.digitsOnly

@HiltViewModel
class ChangeAuthPhoneViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    private val sessionManager: SessionManager,
    private val configurationsManager: ConfigurationsManager
) : BaseViewModel() {

    /**
     * The last phone submitted. While it is null, the follow-up calls and the code dialog are
     * skipped.
     */
    private var phone: String? = null
    private var triesLeft: Int = 0
    /**
     * Epoch milliseconds after which another code may be requested, passed to the code dialog
     * together with triesLeft.
     */
    private var nextTryAt: Long = 0
    /**
     * Makes onActivated request authentication only once. A later activation while still logged
     * out closes the screen instead.
     */
    private var phoneChecked = false

    private val uiStateFlow = MutableStateFlow(UiState())
    val uiState = uiStateFlow.asLiveData()

    fun verifyWithToken(token: String, client: String) {
        phone?.let {
            changeUserLoginPhone(SessionRequest(phone = it, token = token, tokenService = client))
        }
    }

    fun verifyCode(code: String) {
        phone?.let {
            changeUserLoginPhone(SessionRequest(phone = it, code = code))
        }
    }

    fun changePhone(phone: String) {
        val phoneDigits = phone.digitsOnly()
        // Only the stripped digits are validated against the configured "user_phone" pattern, and
        // only they are stored and sent.
        if (configurationsManager.validatePattern("user_phone", phoneDigits)) {
            this.phone = phoneDigits
            changeUserLoginPhone(SessionRequest(phone = phoneDigits))
        } else {
            sendEvent(PhoneNotFoundEvent())
        }
    }

    fun requestCode(phone: String) {
        // Unlike changePhone, this stores and sends the phone as given, with no stripping or
        // pattern check.
        this.phone = phone
        changeUserLoginPhone(SessionRequest(phone = phone))
    }

    fun resendCode() {
        phone?.let {
            changeUserLoginPhone(SessionRequest(phone = it))
        }
    }

    fun showCaptcha() {
        sendEvent(AuthViewModel.ShowCaptcha())
    }

    fun resumeCodeScreen() {
        showCodeScreen()
    }

    private fun showCodeScreen() {
        phone?.let {
            sendEvent(AuthViewModel.ShowNeedCodeDialog(R.string.code_description, it, triesLeft, nextTryAt))
        }
    }

    private fun handleSessionResult(result: SessionResponse.SessionResult) {
        when (result.status) {
            "code_sent" -> {
                triesLeft = result.triesLeft
                // nextTryAfter is given in seconds
                nextTryAt = result.nextTryAfter * 1000 + System.currentTimeMillis()
                showCodeScreen()
            }
            "timeout_resend_code" -> {
                sendEvent(ShowTimeoutResendCodeDialog(result.nextTryAfter))
            }
            "need_captcha" -> {
                sendEvent(AuthViewModel.ShowNeedCaptchaDialog())
            }
            "invalid_code" -> {
                sendEvent(AuthViewModel.ShowInvalidCode())
            }
            else -> {
                // With no server message, a generic error string is shown instead of an empty
                // alert.
                if (result.message.isNullOrEmpty()) {
                    showMessageRes(R.string.err_generic)
                } else {
                    sendEvent(AuthViewModel.ShowAlert(result.message ?: ""))
                }
            }
        }
    }

    private fun changeUserLoginPhone(sessionRequest: SessionRequest) {
        // Drops the request while any load is in progress, so repeated taps cannot send duplicate
        // requests.
        if (loadingType != LoadingType.NONE) return

        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.changeLoginPhone(sessionRequest)
            // The loading state is cleared before any branch runs, so later requests are accepted
            // again after success, failure or a connection error.
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    val sessionResult = result.data
                    if (sessionResult.status == "ok") {
                        sessionManager.saveSession(sessionResult)
                        sendEvent(SuccessEvent)
                    } else {
                        handleSessionResult(sessionResult)
                    }
                }
                is ApiResult2.Failure -> {
                    if (result.errorMessage.isEmpty()) {
                        showMessageRes(R.string.err_generic)
                    } else {
                        showMessage(result.errorMessage)
                    }
                }
                is ApiResult2.ConnectionError -> {
                    showMessageRes(R.string.err_network)
                }
            }
        }
    }

    override fun onActivated() {
        if (userManager.isLogged()) {
            phoneChecked = false
            // Phones already used for authentication are excluded, so only other numbers are
            // offered.
            val phones = userManager.user.phones
                .filter { !it.isAuth }
            uiStateFlow.update {
                it.copy(phones = phones)
            }
        } else if (!phoneChecked) {
            phoneChecked = true
            sendEvent(ShowAuth())
        } else {
            close()
        }
    }

    object SuccessEvent : Event

    class PhoneNotFoundEvent : Event

    data class ShowTimeoutResendCodeDialog(val nextTryAfter: Int) : Event

    data class UiState(
        val phones: List<Phone> = emptyList()
    )
}
