/*
 * Runs the flow for changing the sign-in phone: a phone is set, then session requests carry that
 * phone alone, with a code, or with a captcha token. A response with status "ok" saves the session
 * and emits ShowChangeSuccess; other statuses update tries and resend time, or lead to the code
 * screen, dialogs or errors. The stored phone is shared state, so code, token and resend calls do
 * nothing until checkAndSubmitPhone or sendPhoneRequest has set it.
 */
package ua.com.eldera.shop.ui.personal_info_edit.change_auth_phone

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.SessionManager
import ua.com.eldera.shop.api.request.SessionRequest
import ua.com.eldera.shop.api.response.result.SessionResponse
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.ui.auth.AuthViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.utils.exts.normalizePhone

class ChangeAuthPhoneViewModel @Inject constructor(
    private val repository: ApiRepository,
    private val userManager: UserManager,
    private val sessionManager: SessionManager,
    private val configurationsManager: ConfigurationsManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Holds only the phone list, filled once in init and exposed as LiveData.
     */
    private val stateFlow = MutableStateFlow(UiState())
    val state: LiveData<UiState> = stateFlow.asLiveData()
    /**
     * Stays null until a phone is submitted, so submitCode, submitTokenAuth, resendCode and
     * refreshCodeScreen are no-ops before then.
     */
    private var phone: String? = null
    private var triesLeft: Int = 0
    /**
     * Absolute epoch milliseconds, not a delay.
     */
    private var resendAvailableAt: Long = 0

    init {
        // A missing "ARG_PHONES" entry, or one that is not an Array<Phone>, yields an empty list.
        val phones = (savedStateHandle["ARG_PHONES"] as? Array<Phone>)?.toList().orEmpty()
        stateFlow.update { it.copy(phones = phones) }
    }

    private fun showCodeScreen() {
        phone?.let {
            sendEvent(
                AuthViewModel.ShowCodeScreen(
                    titleId = R.string.change_auth_phone_title,
                    phone = it,
                    triesLeft = triesLeft,
                    resendAvailableAt = resendAvailableAt
                )
            )
        }
    }

    private fun sendSessionRequest(request: SessionRequest) {
        // A request is dropped while another is loading, so a repeated tap cannot send twice.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = repository.session(request)
            // Reset before the result is handled, so a request triggered by an emitted event is
            // not blocked.
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> {
                    val data = result.data
                    // Only "ok" completes the change; every other status goes to onSessionResult.
                    if (data.status == "ok") {
                        sessionManager.saveSession(data)
                        sendEvent(ShowChangeSuccess)
                    } else {
                        onSessionResult(data)
                    }
                }
                is ApiResult.Failure -> {
                    // An empty failure message falls back to the generic request-failure text.
                    if (result.message.isEmpty()) showError(R.string.request_failure)
                    else showErrorMessage(result.message)
                }
                is ApiResult.ApiNoConnection -> showError(R.string.common_no_internet)
            }
        }
    }

    private fun onSessionResult(result: SessionResponse.SessionResult) {
        when (result.status) {
            "code_sent" -> {
                triesLeft = result.triesLeft
                // nextTryAfter is in seconds; for example, 60 gives the current time plus 60000
                // ms.
                resendAvailableAt = result.nextTryAfter * 1000 + System.currentTimeMillis()
                showCodeScreen()
            }
            "timeout_resend_code" -> sendEvent(ShowTimeoutResendCodeDialog(result.nextTryAfter))
            "invalid_code" -> sendEvent(AuthViewModel.ShowInvalidCode())
            "need_captcha" -> sendEvent(AuthViewModel.ShowCaptchaDialog())
            else -> if (!result.message.isNullOrEmpty()) sendEvent(AuthViewModel.ShowError(result.message.orEmpty()))
            else showError(R.string.request_failure)
        }
    }

    fun showAuthScreen() {
        sendEvent(AuthViewModel.ShowAuthScreen())
    }

    /**
     * Shows the code screen again with the stored tries and resend time.
     */
    fun refreshCodeScreen() {
        showCodeScreen()
    }

    override fun checkUserAuthorized() {
        if (!userManager.isAuthorized()) sendEvent(DialogState())
    }

    fun submitTokenAuth(token: String, client: String) {
        phone?.let { sendSessionRequest(SessionRequest(phone = it, response_token = token, client = client)) }
    }

    fun submitCode(code: String) {
        phone?.let { sendSessionRequest(SessionRequest(phone = it, code = code)) }
    }

    fun checkAndSubmitPhone(phone: String) {
        val phoneNumber = phone.normalizePhone()
        // The phone is normalized first. If it fails the "user_phone" check, ShowPhoneNotFound is
        // sent and the stored phone is left unchanged.
        if (configurationsManager.isValid("user_phone", phoneNumber)) {
            this.phone = phoneNumber
            sendSessionRequest(SessionRequest(phone = phoneNumber))
        } else {
            sendEvent(ShowPhoneNotFound())
        }
    }

    /**
     * Unlike checkAndSubmitPhone, this stores the phone with no normalization or validation.
     */
    fun sendPhoneRequest(phone: String) {
        this.phone = phone
        sendSessionRequest(SessionRequest(phone = phone))
    }

    fun resendCode() {
        phone?.let {
            sendSessionRequest(SessionRequest(phone = it))
        }
    }

    class ShowPhoneNotFound : Event
    data class ShowPhoneError(val errorMessage: String) : Event
    object ShowChangeSuccess : Event
    /**
     * Carries raw seconds, unlike resendAvailableAt.
     */
    data class ShowTimeoutResendCodeDialog(val nextTryAfter: Int) : Event

    data class UiState(
        val phones: List<Phone> = emptyList()
    )
}
