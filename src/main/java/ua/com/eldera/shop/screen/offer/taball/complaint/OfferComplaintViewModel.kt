/*
 * Drives an offer complaint form: it restores a draft ComplaintRequest and the offer from
 * SavedStateHandle, holds the whole form in one MutableStateFlow of UiState, and exposes it
 * read-only as state. Each setter swaps in a normalized copy of the request. sendComplaint
 * validates every field and raises one error event per failing field, and calls createComplaint
 * only when none fail. Each emission of the user flow runs reset, which prefills empty contact
 * fields and loads reasons, or asks for login when there is no session token. createComplaint and
 * loadComplaintReasons share loadingType, so neither starts while the other is running.
 */
package ua.com.eldera.shop.screen.offer.taball.complaint

import androidx.annotation.StringRes
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.model.request.ComplaintRequest
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.ComplaintReason
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.utils.exts.filterDigits

class OfferComplaintViewModel @Inject constructor(
    private val userManager: UserManager,
    private val apiRepository: ApiRepository,
    private val configurationsManager: ConfigurationsManager,
    private val analyticsManager: AnalyticsManager,
    private val savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Single snapshot the screen renders; complaintRequest inside it is the only live copy of the
     * form, so setters must replace it through copy rather than keep their own.
     */
    data class UiState(
        val offer: Offer,
        val complaintRequest: ComplaintRequest,
        val reasons: List<ComplaintReason> = emptyList(),
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE
    )

    class LoginRequired : Event
    class ReasonError : Event
    class DetailsError : Event
    class NameError(@StringRes val messageRes: Int) : Event
    class PhoneError(@StringRes val messageRes: Int) : Event
    class EmailError(@StringRes val messageRes: Int) : Event
    class ComplaintSent : Event
    class ComplaintFailed : Event

    private val complaintReasons = ArrayList<ComplaintReason>()
    /**
     * Read from the current state on every access, so after any copy it already reflects the
     * newest request.
     */
    private val request get() = mutableState.value.complaintRequest
    private val mutableState: MutableStateFlow<UiState>
    private var offer = Offer()
    val state: StateFlow<UiState>

    init {
        val request = savedStateHandle.get<ComplaintRequest>(ARG_COMPLAINT_REQUEST) ?: ComplaintRequest()
        val offer = savedStateHandle.get<Offer?>("offer")

        // Without a saved offer, emitReload is called, the default Offer stays in place, and
        // offerId is left as the request had it.
        if (offer == null) {
            emitReload()
        } else {
            this.offer = offer
            request.offerId = this.offer.id
        }
        // Created before the user-flow collector is launched, because reset reads and writes
        // mutableState through request.
        mutableState = MutableStateFlow(UiState(this.offer, request))
        viewModelScope.launch { userManager.userFlow.collect { reset() } }
        state = mutableState
    }

    private fun createComplaint() = viewModelScope.launch {
        // Dropped rather than queued: if reasons are still loading, this send returns with no
        // event.
        if (mutableState.value.loadingType != LoadingType.NONE) return@launch
        mutableState.value = mutableState.value.copy(loadingType = LoadingType.BLOCKING)

        val result = apiRepository.postComplaint("offers", request)
        // Cleared before the result is inspected, so every result kind unblocks the form.
        mutableState.value = mutableState.value.copy(loadingType = LoadingType.NONE)

        when (result) {
            is ApiResult2.Success -> if (result.data.success) {
                analyticsManager.logComplaintSent(offer.id, offer.title, offer.sectionId)
                eventSource.value = ComplaintSent()
            } else {
                analyticsManager.logComplaintError(offer.id, offer.title, offer.sectionId, SOURCE_SERVER)
                eventSource.value = ComplaintFailed()
            }
            is ApiResult2.Error -> {
                analyticsManager.logComplaintError(offer.id, offer.title, offer.sectionId, SOURCE_SERVER)
                val message = result.message
                // An empty server message falls back to the generic failure string.
                if (message.isEmpty()) setCounter(R.string.request_failure) else setText(message)
            }
            is ApiResult2.ConnectionError -> setCounter(R.string.common_no_internet)
        }
    }

    private fun loadComplaintReasons() = viewModelScope.launch {
        if (mutableState.value.loadingType != LoadingType.NONE) return@launch
        mutableState.value = mutableState.value.copy(loadingType = LoadingType.BLOCKING)

        val result = apiRepository.getComplaintReasons("offers")
        mutableState.value = mutableState.value.copy(loadingType = LoadingType.NONE)

        when (result) {
            is ApiResult2.Success -> {
                // Appends rather than replaces; reset calls this only while the list is empty, so
                // it normally fills once.
                complaintReasons.addAll(result.data.records)
                mutableState.value = mutableState.value.copy(reasons = complaintReasons, errorType = ErrorType.NONE)
            }
            is ApiResult2.Error -> {
                // Reasons stay empty on failure, so the next reset retries the load.
                mutableState.value = mutableState.value.copy(errorType = ErrorType.BAD_REQUEST)
            }
            is ApiResult2.ConnectionError -> {
                mutableState.value = mutableState.value.copy(errorType = ErrorType.BAD_CONNECTION)
            }
        }
    }

    fun setDetails(details: String) {
        // Trimmed on every call, so text kept in state never has outer spaces.
        mutableState.value = mutableState.value.copy(complaintRequest = request.copy(comment = details.trim()))
    }

    fun setEmail(email: String) {
        mutableState.value = mutableState.value.copy(complaintRequest = request.copy(userEmail = email.trim()))
    }

    fun setName(name: String) {
        mutableState.value = mutableState.value.copy(complaintRequest = request.copy(userName = name.trim()))
    }

    fun setOrderNumber(orderNumber: String) {
        // Only digits are kept: "12-34" becomes 1234L, while input with no digits or too many
        // digits for a Long yields null.
        mutableState.value = mutableState.value.copy(complaintRequest = request.copy(orderNumber = orderNumber.filterDigits().toLongOrNull()))
    }

    fun setPhone(phone: String) {
        // The plus is always added: "(067) 123" becomes "+067123", and empty input becomes "+".
        mutableState.value = mutableState.value.copy(complaintRequest = request.copy(userPhone = "+${phone.filterDigits()}"))
    }

    fun setReasonId(reasonId: Int) {
        mutableState.value = mutableState.value.copy(complaintRequest = request.copy(reasonId = reasonId))
    }

    /**
     * All checks run even after one fails, so errors names every bad field, joined for analytics
     * as, for example, "reason,details".
     */
    fun sendComplaint() = viewModelScope.launch {
        val errors = ArrayList<String>()
        // A reasonId of -1 is treated as no reason chosen.
        if (request.reasonId == -1) {
            errors.add(REASON)
            eventSource.value = ReasonError()
        }
        if (request.comment.trim().isEmpty()) {
            errors.add(DETAILS)
            eventSource.value = DetailsError()
        }
        val name = request.userName.trim()
        if (name.isEmpty()) {
            errors.add(NAME)
            eventSource.value = NameError(R.string.required_field)
        } else if (!configurationsManager.matchesPattern("user_name", name)) {
            errors.add(NAME)
            eventSource.value = NameError(R.string.common_error_first_name)
        }
        // A null phone is checked as an empty string.
        val phone = (request.userPhone?.trim() ?: "")
        if (!configurationsManager.matchesPattern("user_phone", phone)) {
            errors.add(PHONE)
            eventSource.value = PhoneError(R.string.common_error_phone)
        }
        val email = request.userEmail.trim()
        if (email.isEmpty()) {
            errors.add(EMAIL)
            eventSource.value = EmailError(R.string.required_field)
        } else if (!configurationsManager.matchesPattern("email", email)) {
            errors.add(EMAIL)
            eventSource.value = EmailError(R.string.common_error_email)
        }

        // A blocking complaint post starts only when errors is empty; otherwise the failing field
        // names are logged as a form error.
        if (errors.isEmpty()) {
            createComplaint()
        } else {
            analyticsManager.logComplaintValidationError(
                offer.id, offer.title, offer.sectionId,
                SOURCE_FORM, errors.joinToString(",")
            )
        }
    }

    fun saveRequest() {
        // Stores the current draft under the key init reads back.
        savedStateHandle[ARG_COMPLAINT_REQUEST] = request
    }

    override fun reset() {
        if (userManager.hasSessionToken()) {
            // Prefill empty contact fields from the signed-in user's profile
            val user = userManager.user
            if (request.userName.isEmpty()) mutableState.value =
                mutableState.value.copy(complaintRequest = request.copy(userName = user.title))
            // The phone counts as empty when null, empty, or only "+380"; in that case it is
            // replaced by the first profile phone title, which may itself be null.
            if (request.userPhone?.removePrefix("+380").isNullOrEmpty()) mutableState.value =
                mutableState.value.copy(complaintRequest = request.copy(userPhone = user.phones.firstOrNull()?.title))
            if (request.userEmail.isEmpty()) mutableState.value =
                mutableState.value.copy(complaintRequest = request.copy(userEmail = user.email))
            // Reasons load only while the list is empty, so a failed load is retried on the next
            // user emission.
            if (complaintReasons.isEmpty()) loadComplaintReasons()
        } else {
            viewModelScope.launch { eventSource.value = LoginRequired() }
        }
    }

    companion object {
        /**
         * Field names recorded in the validation-error list sent to analytics.
         */
        private const val DETAILS = "details"
        private const val EMAIL = "email"
        private const val NAME = "name"
        private const val PHONE = "phone"
        private const val REASON = "reason"
        /**
         * Source tags that separate form validation errors from server failures in analytics.
         */
        private const val SOURCE_FORM = "form"
        private const val SOURCE_SERVER = "server"

        /**
         * SavedStateHandle key shared by init and saveRequest.
         */
        private const val ARG_COMPLAINT_REQUEST = "ARG_COMPLAINT_REQUEST"
    }
}
