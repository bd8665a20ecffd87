/*
 * Backs a screen for filing a complaint about an offer. It builds a ComplaintRequest from saved
 * state, the "offer" argument and the current user, lets the UI edit the request's fields,
 * validates them and posts the request to the "offers" complaint endpoint. One MutableStateFlow of
 * UiState holds the offer, the request, the reasons and the error type, and the UI observes it as
 * LiveData. onActivated chooses between loading reasons, asking for login and closing, and
 * onSendClick runs validation before sendComplaint. Both network calls are skipped while
 * loadingType is not NONE.
 */
package ua.com.eldera.shop.ui.offer.taball.complaint

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.request.ComplaintRequest
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.User
import ua.com.eldera.shop.model.dto.ComplaintReason
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.digitsOnly

@HiltViewModel
class OfferComplaintViewModel @Inject constructor(
    private val userManager: UserManager,
    private val apiRepository: ApiRepository,
    private val configurationsManager: ConfigurationsManager,
    private val savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    companion object {
        private const val ARG_COMPLAINT_REQUEST = "ARG_COMPLAINT_REQUEST"
    }

    /**
     * Cached reasons kept across activations, so onActivated reloads them only while the list is
     * empty.
     */
    private val reasons = mutableListOf<ComplaintReason>()

    private var offer = Offer()
    /**
     * Records that the login prompt was already sent, so a second activation while still logged
     * out closes the screen instead of prompting again.
     */
    private var errorShown: Boolean = false

    data class UiState(
        val offer: Offer,
        val complaintRequest: ComplaintRequest,
        val reasons: List<ComplaintReason> = emptyList(),
        val errorType: ErrorType = ErrorType.NONE
    )

    private val uiState: MutableStateFlow<UiState>

    val liveUiState: LiveData<UiState>

    init {
        /**
         * A request saved by saveState is restored first, so the user's edits survive recreation;
         * otherwise a fresh request is used.
         */
        val complaintRequest = savedStateHandle.get<ComplaintRequest>(ARG_COMPLAINT_REQUEST) ?: ComplaintRequest()
        val offerArg = savedStateHandle.get<Offer>("offer")
        /**
         * A missing offer calls close(), but init still runs to the end with the default Offer so
         * that uiState and liveUiState are always assigned.
         */
        if (offerArg == null) {
            close()
        } else {
            offer = offerArg
            complaintRequest.offerId = offer.id
        }
        uiState = MutableStateFlow(
            UiState(
                offer = offer,
                complaintRequest = complaintRequest
            )
        )
        /**
         * Each emitted user goes through fillUserDetails, which only fills fields that are still
         * empty, so typed or restored values are not overwritten.
         */
        viewModelScope.launch {
            userManager.userStateFlow.collect { user ->
                fillUserDetails(user)
            }
        }
        liveUiState = uiState.asLiveData()
    }

    private fun sendComplaint() = viewModelScope.launch {
        // A call made while another load or send is in progress is dropped, not queued.
        if (loadingType != LoadingType.NONE) return@launch
        loadingType = LoadingType.BLOCKING

        val complaintResponse = apiRepository.complaint("offers", currentRequest())

        // Loading is cleared before the result is handled, so failures and connection errors also
        // release the guard.
        loadingType = LoadingType.NONE
        when (complaintResponse) {
            is ApiResult2.Success -> {
                // A successful HTTP result can still carry success = false, which the UI gets as
                // ComplaintFailed rather than as an error message.
                if (complaintResponse.data.success) sendEvent(ComplaintSent()) else sendEvent(ComplaintFailed())
            }
            is ApiResult2.Failure -> {
                val errorMessage = complaintResponse.errorMessage
                if (errorMessage.isEmpty()) showMessageRes(R.string.error_unknown) else showMessage(errorMessage)
            }
            is ApiResult2.ConnectionError -> showMessageRes(R.string.error_connection)
        }
    }

    private fun loadComplaintReasons() = viewModelScope.launch {
        if (loadingType != LoadingType.NONE) return@launch
        loadingType = LoadingType.BLOCKING

        val otherRequestReasons = apiRepository.getComplaintReasons("offers")

        loadingType = LoadingType.NONE
        when (otherRequestReasons) {
            is ApiResult2.Success -> {
                // Records are appended to the cache, and the UI state is given that same list.
                reasons.addAll(otherRequestReasons.data.records)
                uiState.value = uiState.value.copy(reasons = reasons, errorType = ErrorType.NONE)
            }
            is ApiResult2.Failure -> uiState.value = uiState.value.copy(errorType = ErrorType.BAD_REQUEST)
            is ApiResult2.ConnectionError -> uiState.value = uiState.value.copy(errorType = ErrorType.BAD_CONNECTION)
        }
    }

    private fun currentRequest() = uiState.value.complaintRequest

    private fun fillUserDetails(user: User) {
        if (currentRequest().userName.isEmpty()) {
            uiState.value = uiState.value.copy(complaintRequest = currentRequest().copy(userName = user.title))
        }
        // A phone holding only the country prefix counts as empty
        if (currentRequest().userPhone?.removePrefix("+380 ".trim()).isNullOrEmpty()) {
            // If the user has no phones, this sets the phone to null.
            uiState.value = uiState.value.copy(complaintRequest = currentRequest().copy(userPhone = user.phones.firstOrNull()?.title))
        }
        if (currentRequest().userEmail.isEmpty()) {
            uiState.value = uiState.value.copy(complaintRequest = currentRequest().copy(userEmail = user.email))
        }
    }

    fun setDetails(details: String) {
        uiState.value = uiState.value.copy(complaintRequest = currentRequest().copy(comment = details.trim()))
    }

    fun setEmail(email: String) {
        uiState.value = uiState.value.copy(complaintRequest = currentRequest().copy(userEmail = email.trim()))
    }

    fun setUserName(name: String) {
        uiState.value = uiState.value.copy(complaintRequest = currentRequest().copy(userName = name.trim()))
    }

    fun setOrderNumber(orderNumber: String) {
        // Non-digits are stripped, so "No. 12-34" becomes 1234; input with no digits, or digits
        // beyond Int range, gives null.
        uiState.value = uiState.value.copy(complaintRequest = currentRequest().copy(orderId = orderNumber.digitsOnly().toIntOrNull()))
    }

    fun setPhone(phone: String) {
        // Only digits are kept behind a plus sign, so "380 (50) 123" becomes "+38050123" and an
        // empty input becomes "+".
        uiState.value = uiState.value.copy(complaintRequest = currentRequest().copy(userPhone = "+${phone.digitsOnly()}"))
    }

    fun setReasonId(reasonId: Int) {
        uiState.value = uiState.value.copy(complaintRequest = currentRequest().copy(reasonId = reasonId))
    }

    /**
     * All checks run even after one fails, so every invalid field gets its own error event;
     * errorFields only decides whether to send.
     */
    fun onSendClick() = viewModelScope.launch {
        val errorFields = mutableListOf<String>()
        // A reasonId of -1 means no reason has been chosen yet.
        if (currentRequest().reasonId == -1) {
            errorFields.add("reason")
            sendEvent(ReasonError())
        }
        if (currentRequest().comment.trim().isEmpty()) {
            errorFields.add("details")
            sendEvent(DetailsError())
        }
        val accountName = currentRequest().userName.trim()
        if (accountName.isEmpty()) {
            errorFields.add("name")
            sendEvent(NameError(R.string.error_empty_data))
        } else if (!configurationsManager.validatePattern("user_name", accountName)) {
            errorFields.add("name")
            sendEvent(NameError(R.string.error_invalid_name))
        }
        // A null phone is validated as an empty string against the "user_phone" pattern.
        if (!configurationsManager.validatePattern("user_phone", currentRequest().userPhone?.trim() ?: "")) {
            errorFields.add("phone")
            sendEvent(PhoneError(R.string.error_invalid_phone))
        }
        val email = currentRequest().userEmail.trim()
        if (email.isEmpty()) {
            errorFields.add("email")
            sendEvent(EmailError(R.string.error_empty_data))
        } else if (!configurationsManager.validatePattern("email", email)) {
            errorFields.add("email")
            sendEvent(EmailError(R.string.error_invalid_email))
        }

        // sendComplaint launches its own coroutine and applies the loading guard itself.
        if (errorFields.isEmpty()) sendComplaint()
    }

    fun saveState() {
        // The request is stored under the same key that init reads it back from.
        savedStateHandle[ARG_COMPLAINT_REQUEST] = currentRequest()
    }

    /**
     * A logged-in user clears the prompt flag and gets reasons loaded or reused; the first
     * logged-out activation asks for login, and any later one closes the screen.
     */
    override fun onActivated() {
        if (userManager.isLogged()) {
            errorShown = false
            if (reasons.isEmpty()) loadComplaintReasons() else uiState.value = uiState.value.copy(reasons = reasons, errorType = ErrorType.NONE)
        } else if (!errorShown) {
            errorShown = true
            sendEvent(ShowAuth(showPersonalInfoAfterRegistration = false))
        } else {
            close()
        }
    }

    /**
     * One-off events sent to the UI: the send result, plus one error per invalid field, each
     * carrying a message resource where the text varies.
     */
    class ComplaintSent : Event
    class ComplaintFailed : Event
    class PhoneError(val messageResId: Int) : Event
    class NameError(val messageResId: Int) : Event
    class EmailError(val messageResId: Int) : Event
    class DetailsError : Event
    class ReasonError : Event
}
