/*
 * Runs a form for filing a complaint about an order. The order id, reasons, chosen reason and
 * contact details come from the SavedStateHandle, or else from the signed-in user's profile, and
 * the screen observes a parcelable UI state as LiveData. reset pushes name, phone and email into
 * the fields and fetches reasons when none are held. The setters store the edited text, and
 * submitComplaint validates every field before it calls sendComplaint. saveState writes the fields
 * back, and results reach the screen through eventSource events and counter messages.
 */
package ua.com.eldera.shop.screen.orders.complaint

import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.model.request.ComplaintRequest
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.ComplaintReason
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModel.ErrorType
import ua.com.eldera.shop.screen.base.BaseViewModel.LoadingType
import ua.com.eldera.shop.util.ext.digitsOnly
import ua.com.eldera.shop.utils.exts.isValidId

class OrderComplaintViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val configurationsManager: ConfigurationsManager,
    private val analyticsManager: AnalyticsManager,
    private val savedStateHandle: SavedStateHandle,
    userManager: UserManager
) : BaseViewModel() {

    /**
     * -1 is the fallback when no id was passed, and init calls start only when orderId passes
     * isValidId.
     */
    private val orderId: Int = savedStateHandle["order_id"] ?: -1
    private var complaintReasons: List<ComplaintReason> = savedStateHandle["complaint_reasons"] ?: emptyList()
    private var checkedReasonId: Int = savedStateHandle["checked_reason_id"] ?: -1
    /**
     * comment is not written by saveState, so it starts empty each time the view model is created.
     */
    private var comment: String = ""
    /**
     * A saved value takes priority over the profile, so edits survive process death.
     */
    private var name: String = savedStateHandle["name"] ?: userManager.user.title
    private var phone: String = savedStateHandle["phone"] ?: userManager.user.phones.firstOrNull()?.title ?: ""
    private var email: String = savedStateHandle["email"] ?: userManager.user.email

    /**
     * A saved state is restored whole, including its reason list; otherwise a new state holds only
     * the order id and the restored reason id.
     */
    private val state = MutableStateFlow<OrderComplaintUiState>(savedStateHandle["state"] ?: OrderComplaintUiState(orderId, checkedReasonId))
    val uiState: LiveData<OrderComplaintUiState> = state.asLiveData()

    init {
        if (orderId.isValidId()) start()
    }

    private fun loadComplaintReasons() = viewModelScope.launch {
        // This guard drops the call while any load or send is running, so repeated reset calls
        // don't start parallel requests. Every result branch clears the flag.
        if (state.value.loadingType != LoadingType.NONE) return@launch

        state.value = state.value.copy(loadingType = LoadingType.BLOCKING)
        when (val result = apiRepository.getComplaintReasons("orders")) {
            is ApiResult2.Success -> {
                // The field copy is what reset checks to skip reloading and what saveState stores.
                complaintReasons = result.data.records
                state.value = state.value.copy(
                    loadingType = LoadingType.NONE,
                    errorType = ErrorType.NONE,
                    complaintReasons = complaintReasons
                )
            }
            is ApiResult2.ConnectionError, is ApiResult2.Error -> {
                // Both failures share one branch: ConnectionError maps to BAD_CONNECTION and any
                // other Error to BAD_REQUEST.
                state.value = state.value.copy(
                    loadingType = LoadingType.NONE,
                    errorType = if (result is ApiResult2.ConnectionError) ErrorType.BAD_CONNECTION else ErrorType.BAD_REQUEST
                )
            }
        }
    }

    private fun sendComplaint() = viewModelScope.launch {
        if (state.value.loadingType != LoadingType.NONE) return@launch

        // This uses NON_BLOCKING, while the reason load uses BLOCKING. Either value makes both
        // guards reject new calls until it is cleared.
        state.value = state.value.copy(loadingType = LoadingType.NON_BLOCKING)
        // The values come from the latest setter calls, which submitComplaint has already
        // validated.
        val complainRequest = ComplaintRequest(
            null,
            orderId = orderId,
            reasonId = checkedReasonId,
            userName = name,
            userPhone = phone,
            userEmail = email,
            userComment = comment
        )
        // Loading is cleared before the result is handled, so it is reset on every outcome,
        // including failures.
        val result = apiRepository.sendComplaint("orders", complainRequest).also {
            state.value = state.value.copy(loadingType = LoadingType.NONE)
        }
        when (result) {
            is ApiResult2.Success -> {
                // A Success response can still carry success = false. That case is logged as a
                // server error and reported with ComplaintFailedEvent, not a counter message.
                if (result.data.success) {
                    analyticsManager.logComplaintSent(orderId)
                    eventSource.value = ComplaintSentEvent
                } else {
                    analyticsManager.logComplaintError(orderId, VALUE_SERVER)
                    eventSource.value = ComplaintFailedEvent
                }
            }
            is ApiResult2.Error -> {
                analyticsManager.logComplaintError(orderId, VALUE_SERVER)
                setCounter(R.string.request_failure)
            }
            is ApiResult2.ConnectionError -> {
                // Connection failures are shown to the user but, unlike the Error branch, are not
                // logged to analytics.
                setCounter(R.string.common_no_internet)
            }
        }
    }

    fun setComment(comment: String) {
        // Trimming makes a whitespace-only comment empty, so it fails the isBlank check in
        // submitComplaint.
        this.comment = comment.trim()
    }

    fun setEmail(email: String) {
        this.email = email.trim()
    }

    fun setName(name: String) {
        this.name = name.trim()
    }

    fun setPhone(phone: String) {
        // This keeps only the digits and adds a "+", so "(050) 123-45-67" becomes "+0501234567".
        // Input with no digits gives an empty value, so it fails the required-field check.
        this.phone = phone.digitsOnly().let { if (it.isEmpty()) "" else "+$it" }
    }

    fun setCheckedReasonId(id: Int) {
        checkedReasonId = id
        // The id is mirrored into the state and is also saved under its own key by saveState.
        state.value = state.value.copy(checkedReasonId = checkedReasonId)
    }

    fun saveState() {
        savedStateHandle["checked_reason_id"] = checkedReasonId
        savedStateHandle["complaint_reasons"] = complaintReasons
        // Saving with loading set to NONE matters if the process dies mid-request. A restored
        // LoadingType other than NONE would make both guards reject every later call.
        savedStateHandle["state"] = state.value.copy(loadingType = LoadingType.NONE)
        savedStateHandle["name"] = name
        savedStateHandle["phone"] = phone
        savedStateHandle["email"] = email
    }

    fun submitComplaint() {
        // Every check runs, so one submit can emit several error events. Each failing field is
        // named once, even though name, phone and email have two checks each. For example, a blank
        // comment and a bad email produce "comment,email".
        val errorFields = mutableListOf<String>()
        if (checkedReasonId == -1) {
            errorFields.add("reason")
            eventSource.value = ReasonRequiredEvent
        }
        if (comment.isBlank()) {
            errorFields.add("comment")
            eventSource.value = CommentErrorEvent(R.string.required_field)
        }
        if (name.isBlank()) {
            errorFields.add("name")
            eventSource.value = NameErrorEvent(R.string.required_field)
        } else if (!configurationsManager.matchesPattern(VALUE_USER_NAME, name)) {
            errorFields.add("name")
            eventSource.value = NameErrorEvent(R.string.common_error_first_name)
        }
        if (phone.isBlank()) {
            errorFields.add("phone")
            eventSource.value = PhoneErrorEvent(R.string.required_field)
        } else if (!configurationsManager.matchesPattern(VALUE_USER_PHONE, phone)) {
            errorFields.add("phone")
            eventSource.value = PhoneErrorEvent(R.string.common_error_phone)
        }
        if (email.isBlank()) {
            errorFields.add("email")
            eventSource.value = EmailErrorEvent(R.string.required_field)
        } else if (!configurationsManager.matchesPattern(VALUE_EMAIL, email)) {
            errorFields.add("email")
            eventSource.value = EmailErrorEvent(R.string.common_error_email)
        }
        // The complaint is sent only when no field failed. Otherwise a single "form" error is
        // logged with the comma-joined field names.
        if (errorFields.isEmpty()) sendComplaint()
        else analyticsManager.logComplaintError(orderId, "form", errorFields.joinToString(","))
    }

    override fun reset() {
        // These events refill the fields with the held values after the screen is recreated.
        eventSource.value = NameField(name)
        eventSource.value = PhoneField(phone)
        eventSource.value = EmailField(email)
        // Reasons are fetched only when none were restored, so a saved list avoids a network call.
        if (complaintReasons.isEmpty()) loadComplaintReasons()
    }

    companion object {
        private const val VALUE_SERVER = "server"
        private const val VALUE_USER_NAME = "user_name"
        private const val VALUE_USER_PHONE = "user_phone"
        private const val VALUE_EMAIL = "email"
    }

    data class OrderComplaintUiState(
        val orderId: Int = -1,
        val checkedReasonId: Int = -1,
        val complaintReasons: List<ComplaintReason> = emptyList(),
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE
    ) : Parcelable {

        override fun describeContents(): Int = 0

        /**
         * The write order must match createFromParcel exactly: order id, reason id, list size,
         * each reason, then both enum names.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(orderId)
            out.writeInt(checkedReasonId)
            out.writeInt(complaintReasons.size)
            complaintReasons.forEach { it.writeToParcel(out, flags) }
            out.writeString(loadingType.name)
            out.writeString(errorType.name)
        }

        companion object CREATOR : Parcelable.Creator<OrderComplaintUiState> {
            override fun createFromParcel(parcel: Parcel): OrderComplaintUiState {
                val orderId = parcel.readInt()
                val checkedReasonId = parcel.readInt()
                val complaintReasonsSize = parcel.readInt()
                // The size read first decides how many reasons are read, and each one is rebuilt
                // with ComplaintReason.CREATOR in the order it was written.
                val complaintReasons = ArrayList<ComplaintReason>(complaintReasonsSize).apply {
                    repeat(complaintReasonsSize) { add(ComplaintReason.CREATOR.createFromParcel(parcel)) }
                }
                // Enums are stored by name, so valueOf throws if a stored name no longer matches a
                // constant.
                val loadingType = LoadingType.valueOf(parcel.readString()!!)
                val errorType = ErrorType.valueOf(parcel.readString()!!)
                return OrderComplaintUiState(orderId, checkedReasonId, complaintReasons, loadingType, errorType)
            }

            override fun newArray(size: Int): Array<OrderComplaintUiState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
