/*
 * Drives an order complaint form: it collects a reason, a comment, a name, a phone and an email,
 * validates them, and posts a complaint for the order. Contact fields start from saved state, or
 * else from the current user, and are pushed to the view as events on each activation. Reasons are
 * fetched once and stored in uiState, which the view observes through liveState. saveState must be
 * called to keep the reason choice, the reasons, the state and the contact fields across process
 * death; the comment is not saved. validate gates sendComplaint, and each network call is skipped
 * while loadingType is not NONE.
 */
package ua.com.eldera.shop.ui.order.complaint

import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.request.ComplaintRequest
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.ComplaintReason
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.digitsOnly

@HiltViewModel
class OrderComplaintViewModel @Inject constructor(
    private val repository: ApiRepository,
    private val configurationsManager: ConfigurationsManager,
    private val savedStateHandle: SavedStateHandle,
    userManager: UserManager
) : BaseViewModel() {
    /**
     * -1 marks a missing order argument, and init then closes the screen.
     */
    private val orderId: Int = savedStateHandle.get("ARG_ORDER_ID") ?: -1

    /**
     * Restored reasons let onActivated skip a new fetch.
     */
    private var complaintReasons = savedStateHandle.get("complaint_reasons") ?: listOf<ComplaintReason>()

    private var checkedReasonId: Int = savedStateHandle.get("checked_reason_id") ?: -1

    private var comment = ""

    private var name = savedStateHandle.get("name") ?: userManager.user.title

    private var phone = savedStateHandle.get("phone") ?: userManager.user.phones.firstOrNull()?.title ?: ""

    private var email = savedStateHandle.get("email") ?: userManager.user.email

    /**
     * Restored whole from "state" when present; otherwise built from orderId and checkedReasonId
     * with an empty reason list.
     */
    private val uiState = MutableStateFlow(savedStateHandle.get("state") ?: UiState(orderId, checkedReasonId))

    val liveState = uiState.asLiveData()

    init {
        if (orderId == -1) {
            close()
        }
    }

    /**
     * Contact values are resent on each activation so the view's fields are refilled, for example
     * after recreation; reasons load only while none are known.
     */
    override fun onActivated() {
        sendEvent(ShowName(name))
        sendEvent(PhoneTextEvent(phone))
        sendEvent(EmailTextEvent(email))
        if (complaintReasons.isEmpty()) {
            loadComplaintReasons()
        }
    }

    fun setComment(value: String) {
        comment = value.trim()
    }

    fun setEmail(value: String) {
        email = value.trim()
    }

    fun setName(value: String) {
        name = value.trim()
    }

    fun setPhone(value: String) {
        // Keeps digits only behind a single plus, e.g. "+38 (050) 123-45-67" becomes
        // "+380501234567". An input with no digits yields an empty value.
        phone = value.digitsOnly().let { if (it.isEmpty()) "" else "+$it" }
    }

    /**
     * Updates both the field and the state copy, since validate reads the field and the view reads
     * the state.
     */
    fun setCheckedReasonId(id: Int) {
        checkedReasonId = id
        uiState.value = uiState.value.copy(checkedReasonId = id)
    }

    fun saveState() {
        savedStateHandle["checked_reason_id"] = checkedReasonId
        savedStateHandle["complaint_reasons"] = complaintReasons
        savedStateHandle["state"] = uiState.value
        savedStateHandle["name"] = name
        savedStateHandle["phone"] = phone
        savedStateHandle["email"] = email
    }

    /**
     * Runs every check instead of stopping at the first failure, so all errors show at once. A
     * blank field gets the required-field error; otherwise its configured pattern is checked. For
     * example, a blank comment and a malformed email send two error events and no request.
     */
    fun validate() {
        val invalidFields = mutableListOf<String>()
        if (checkedReasonId == -1) {
            invalidFields.add("reason")
            sendEvent(ShowCheckedReasonError.INSTANCE)
        }
        if (comment.isBlank()) {
            invalidFields.add("comment")
            sendEvent(ShowCommentError(R.string.validation_required_field))
        }
        if (name.isBlank()) {
            invalidFields.add("name")
            sendEvent(ShowNameError(R.string.validation_required_field))
        } else if (!configurationsManager.validatePattern("user_name", name)) {
            invalidFields.add("name")
            sendEvent(ShowNameError(R.string.err_name))
        }
        if (phone.isBlank()) {
            invalidFields.add("phone")
            sendEvent(ShowPhoneError(R.string.validation_required_field))
        } else if (!configurationsManager.validatePattern("user_phone", phone)) {
            invalidFields.add("phone")
            sendEvent(ShowPhoneError(R.string.err_phone))
        }
        if (email.isBlank()) {
            invalidFields.add("email")
            sendEvent(ShowEmailError(R.string.validation_required_field))
        } else if (!configurationsManager.validatePattern("email", email)) {
            invalidFields.add("email")
            sendEvent(ShowEmailError(R.string.err_email))
        }
        if (invalidFields.isEmpty()) {
            sendComplaint()
        }
    }

    private fun loadComplaintReasons() {
        // A call already in flight, of either kind, makes this a no-op, so repeated activations do
        // not start parallel loads.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = repository.getComplaintReasons("orders")
            // Reset before the result is inspected, so failures also clear the loading flag and
            // allow a retry.
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    // Kept in the field as well as in the state so that saveState persists the
                    // list.
                    complaintReasons = result.data.records
                    uiState.update { it.copy(complaintReasons = complaintReasons) }
                }
                is ApiResult2.Failure -> errorType = ErrorType.BAD_REQUEST
                is ApiResult2.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
            }
        }
    }

    private fun sendComplaint() {
        // Stops a second tap from posting a duplicate complaint while one is pending.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.NON_BLOCKING
            val complaintRequest = ComplaintRequest(null, orderId, checkedReasonId, name, phone, email, comment)
            val result = repository.complaint("orders", complaintRequest)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    // A successful HTTP result can still carry success=false, which is reported as
                    // a send failure rather than a server error.
                    if (result.data.success) {
                        sendEvent(ShowComplainSendSuccess.INSTANCE)
                    } else {
                        sendEvent(ShowComplainSendFailure.INSTANCE)
                    }
                }
                is ApiResult2.Failure -> showMessageRes(R.string.err_server_error)
                is ApiResult2.ConnectionError -> showMessageRes(R.string.error_connection_failed_message)
            }
        }
    }

    /**
     * Parcelable is implemented by hand, so writeToParcel and createFromParcel must keep the same
     * field order.
     */
    data class UiState(val orderId: Int = -1, val checkedReasonId: Int = -1, val complaintReasons: List<ComplaintReason> = listOf()) : Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<UiState> {
                override fun createFromParcel(parcel: Parcel): UiState {
                    // Reads orderId, then checkedReasonId, then a count followed by that many
                    // reasons, matching writeToParcel.
                    return UiState(parcel.readInt(), parcel.readInt(), List(parcel.readInt()) { ComplaintReason.CREATOR.createFromParcel(parcel) })
                }

                override fun newArray(size: Int): Array<UiState?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.run {
                writeInt(orderId)
                writeInt(checkedReasonId)
                // The size is written first so the reader knows how many reasons follow.
                writeInt(complaintReasons.size)
                complaintReasons.forEach { it.writeToParcel(this, flags) }
            }
        }
    }

}
