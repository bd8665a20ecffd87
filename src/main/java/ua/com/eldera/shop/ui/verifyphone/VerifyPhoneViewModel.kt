/*
 * Runs a phone-verification screen: it asks the server to send a code to a phone read from saved
 * state, then submits the code the user types. Both requests set a blocking loading state in one
 * StateFlow, which is exposed as LiveData, and clear it when the repository result comes back.
 * Results reach the screen as one-shot events through the base class's eventSource. A successful
 * code request swaps in the server's phone id and stores the earliest time a resend is allowed. A
 * successful confirmation adds the phone to the current user's phone list.
 */
package ua.com.eldera.shop.ui.verifyphone

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.utils.exts.cleanTitle
import ua.com.eldera.shop.utils.exts.secondsToMillis

class VerifyPhoneViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    
    data class UiState(
        val phoneTitle: String,
        val triesLeft: Int = -1,
        val nextTryAfterTime: Long = 0, // after this time "request again" button will be enabled
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE
    )
    
    class CodeSent : Event
    data class ShowVerifyPhoneError(val errorMessage: String) : Event
    class EmptyCode : Event
    class ConfirmSuccess : Event
    class RetryTooSoon : Event
    
    /**
     * Set only when a code request succeeds, not on confirmation; reset() reads it.
     */
    private var phoneVerified = false
    private lateinit var phone: Phone
    
    init {
        // Without a saved phone, a reload is emitted and phone stays unassigned.
        val savedPhone = savedStateHandle.get<Phone>("phone")
        if (savedPhone == null) {
            emitReload()
        } else {
            this.phone = savedPhone
        }
    }
    
    /**
     * Defaults to false when the key is absent; it is forwarded unchanged to confirmPhone.
     */
    private val setAsLogin = savedStateHandle.get<Boolean>("setAsLogin") ?: false
    
    /**
     * Initializers and init blocks run in declaration order, so phone is already assigned by the
     * init block above unless a reload was emitted, in which case the title starts empty.
     */
    private val stateFlow = MutableStateFlow(
        UiState(phoneTitle = if (::phone.isInitialized) phone.title else "")
    )
    val state: LiveData<UiState> = stateFlow.asLiveData()
    
    private fun verifyPhone() = viewModelScope.launch {
        // Any request already in flight makes this call return at once, so repeated taps never
        // start two requests.
        if (stateFlow.value.loadingType != LoadingType.NONE) return@launch
        stateFlow.value = stateFlow.value.copy(loadingType = LoadingType.BLOCKING)
        val result = apiRepository.requestVerifyPhone(phone.id, phone.title)
        stateFlow.value = stateFlow.value.copy(loadingType = LoadingType.NONE)
        when (result) {
            is ApiResult2.Success -> {
                // The server's id replaces the old one so that the later confirmPhone call uses
                // it.
                phone = phone.copy(id = result.data.phoneId)
                phoneVerified = true
                // This is an absolute wall-clock time in epoch milliseconds, compared against
                // System.currentTimeMillis in onRequestAgainClick.
                val nextTryAfter = Date().time + result.data.nextTryAfter.secondsToMillis()
                stateFlow.value = stateFlow.value.copy(
                    triesLeft = result.data.triesLeft,
                    nextTryAfterTime = nextTryAfter
                )
                eventSource.value = CodeSent()
            }
            is ApiResult2.Error -> {
                // Each HTML tag becomes a space, so "<b>Wait</b> please" turns into " Wait
                // please".
                val errorMessage = result.message.replace("<[^>]*>".toRegex(), " ")
                eventSource.value = ShowVerifyPhoneError(errorMessage)
            }
            is ApiResult2.ConnectionError -> {
                setCounter(R.string.common_no_internet)
            }
        }
    }
    
    fun onConfirmClick(code: String) = viewModelScope.launch {
        // An empty code is rejected before the loading check, so the event fires even while a
        // request runs.
        if (code.isEmpty()) {
            eventSource.value = EmptyCode()
            return@launch
        }
        if (stateFlow.value.loadingType != LoadingType.NONE) return@launch
        stateFlow.value = stateFlow.value.copy(loadingType = LoadingType.BLOCKING)
        val result = apiRepository.confirmPhone(phone.id, code, setAsLogin)
        stateFlow.value = stateFlow.value.copy(loadingType = LoadingType.NONE)
        when (result) {
            is ApiResult2.Success -> {
                // The confirmed phone is rebuilt from the response, with its title passed through
                // cleanTitle.
                val phone = Phone(result.data.phoneId, result.data.phone.cleanTitle(), true)
                userManager.getUser().phones.add(phone)
                eventSource.value = ConfirmSuccess()
            }
            is ApiResult2.Error -> {
                // A blank server message falls back to the generic failure string.
                if (result.message.isEmpty()) setCounter(R.string.request_failure)
                else setText(result.message)
            }
            is ApiResult2.ConnectionError -> {
                setCounter(R.string.common_no_internet)
            }
        }
    }
    
    fun onRequestAgainClick() = viewModelScope.launch {
        val nextTryAfterTime = stateFlow.value.nextTryAfterTime
        // With a stored time of 1,060,000, a click at 1,059,999 only emits RetryTooSoon, while a
        // click at 1,060,000 sends a new request.
        if (System.currentTimeMillis() >= nextTryAfterTime) verifyPhone()
        else eventSource.value = RetryTooSoon()
    }
    
    /**
     * Because phoneVerified flips only on success, each call repeats the request until one code
     * has been sent.
     */
    override fun reset() {
        // requests a code only if none has been sent yet
        if (!phoneVerified) verifyPhone()
    }
    
    companion object
}
