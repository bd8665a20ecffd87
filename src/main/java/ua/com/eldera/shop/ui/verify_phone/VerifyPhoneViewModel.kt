/*
 * Drives the phone-verification screen: it asks the server to send a code for the phone given in
 * saved state, then checks the code the user types in. Both requests use the same rule: send the
 * phone id when there is one, and the title only when there is not. Results come back as one
 * UiState flow, published as LiveData, and as one-off events. The SMS request runs on activation
 * until one succeeds. SMS codes caught elsewhere are passed on as ShowSmsCode events.
 */
package ua.com.eldera.shop.ui.verify_phone

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.repository.AppEvents
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.digitsOnly
import ua.com.eldera.shop.util.ext.launchAndCollect
import ua.com.eldera.shop.util.ext.toMillis

@HiltViewModel
class VerifyPhoneViewModel @Inject constructor(
    private val repository: ApiRepository,
    private val userManager: UserManager,
    appEvents: AppEvents,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    companion object {
        private const val ARG_PHONE_TITLE = "ARG_PHONE_TITLE"
        private const val ARG_PHONE_ID = "ARG_PHONE_ID"
        private const val BAD_PHONE_CONFIRMATION_CODE = 174
    }

    private val phoneTitle = savedStateHandle.get<String>(ARG_PHONE_TITLE).orEmpty()
    /**
     * Zero or negative ids become null, so those requests fall back to the title.
     */
    private val phoneId = savedStateHandle.get<Int>(ARG_PHONE_ID)?.takeIf { it > 0 }
    private val uiState = MutableStateFlow(UiState(phoneTitle))
    val uiStateLiveData: LiveData<UiState> = uiState.asLiveData()
    /**
     * Set only after a successful send, so each activation after that skips a new request.
     */
    private var codeSent = false

    init {
        // An empty title closes the screen, even when a positive id was passed.
        if (phoneTitle.isEmpty()) close()
        appEvents.events.filterIsInstance<AppEvents.AppEvent.SmsReceivedEvent>().launchAndCollect(viewModelScope) {
            sendEvent(ShowSmsCode(it.code))
        }
    }

    override fun onActivated() {
        if (!codeSent) verifyPhone()
    }

    private fun verifyPhone() {
        // Any request still loading makes this a no-op, so taps cannot start overlapping calls.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            // With phoneId 5 this sends (null, 5); with no id it sends (phoneTitle, null).
            val result = repository.verifyPhone(if (phoneId != null) null else phoneTitle, phoneId)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> {
                    codeSent = true
                    // The result is an absolute epoch-millisecond deadline, which onResendClick
                    // compares against the current time.
                    val nextTryTime = Date().time + result.data.nextTryAfter.toMillis()
                    uiState.value = uiState.value.copy(triesLeft = result.data.triesLeft, nextTryAfterTime = nextTryTime)
                }
                // Server messages may contain HTML markup
                is ApiResult.Failure -> sendEvent(ShowMessageCloseDialog(Regex("<[^>]*>").replace(result.errorMessage, " ")))
                is ApiResult.ConnectionError -> showMessageRes(R.string.error_connection)
            }
        }
    }

    fun onConfirmClick(code: String) {
        if (code.isEmpty()) {
            sendEvent(ShowEmptyCodeError)
            return
        }
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = repository.checkVerifyPhone(if (phoneId != null) null else phoneTitle, phoneId, code)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> {
                    // If the returned id matches a stored phone, that phone is marked confirmed;
                    // otherwise a confirmed Phone with only the digits of the number is added.
                    userManager.user.phones.find { it.id == result.data.phoneId }?.apply { isConfirmed = true }
                        ?: userManager.user.addPhone(Phone(result.data.phoneId, result.data.phone.digitsOnly(), true))
                    sendEvent(ConfirmSuccess())
                }
                is ApiResult.Failure -> when (result.code) {
                    // A wrong code (174) shows the server text and leaves the dialog open; any
                    // other failure closes it with an empty message.
                    BAD_PHONE_CONFIRMATION_CODE -> sendEvent(ShowMessage(result.errorMessage))
                    else -> sendEvent(ShowMessageCloseDialog(""))
                }
                is ApiResult.ConnectionError -> showMessageRes(R.string.error_connection)
            }
        }
    }

    fun onResendClick() {
        // Before the first successful send the deadline is still 0, so resend is always allowed.
        if (System.currentTimeMillis() >= uiState.value.nextTryAfterTime) {
            verifyPhone()
        } else {
            sendEvent(ShowCooldown)
        }
    }

    /**
     * triesLeft stays -1 until the server sends a real count.
     */
    data class UiState(
        val phoneTitle: String,
        val triesLeft: Int = -1,
        val nextTryAfterTime: Long = 0,
        val errorType: ErrorType = ErrorType.NONE
    )

    object ShowCooldown : Event
    class ShowMessage(val message: String) : Event
    object ShowEmptyCodeError : Event
    data class ShowMessageCloseDialog(val errorMessage: String) : Event
    data class ShowSmsCode(val smsCode: String) : Event
    class ConfirmSuccess : Event
}
