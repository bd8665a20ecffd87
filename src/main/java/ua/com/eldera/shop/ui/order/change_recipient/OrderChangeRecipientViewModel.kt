/*
 * Lets the user change the recipient of an existing order, reading the order id from saved state
 * and closing at once when it is absent. On activation it loads the order to get the server's
 * field rules and the current recipient, keeps the edited values in private fields and copies them
 * into a StateFlow that the screen observes as LiveData. Each edit or saved-recipient pick
 * rebuilds that state, which gets a title only when the form matches a saved recipient. Submitting
 * validates against the loaded rules and posts the change; a "waiting_for_code" reply asks for a
 * code, and onCodeEntered sends the same request again with it. Both network calls are skipped
 * while loadingType is not NONE.
 */
package ua.com.eldera.shop.ui.order.change_recipient

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.request.OrderChangeRecipientRequest
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.analytics.FirebaseEvent
import ua.com.eldera.shop.model.dto.AdditionalField
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.ui.auth.AuthViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.checkout.recipient.CheckoutRecipientViewModel
import ua.com.eldera.shop.util.ext.digitsOnly
import app.ui.views.ValidationErrors

@HiltViewModel
class OrderChangeRecipientViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val savedStateHandle: SavedStateHandle,
    private val configurationsManager: ConfigurationsManager,
    private val firebaseClient: FirebaseAnalyticsTracker,
    userManager: UserManager,
) : BaseViewModel() {

    /**
     * A missing argument yields -1, which the init block treats as a reason to close the screen.
     */
    private val orderId = savedStateHandle.get<Int>("ARG_ORDER_ID") ?: -1
    private var timerEndMillis = 0L

    /**
     * The recipient list reference is read once when the ViewModel is built.
     */
    private val recipients = userManager.user.recipients

    /**
     * An empty list also means "not loaded yet": onActivated reloads while it is empty, so an
     * order with no changeRecipient fields is fetched again on every activation.
     */
    private var additionalFields = listOf<AdditionalField>()

    private var lastName = ""
    private var firstName = ""
    private var secondName = ""
    /**
     * Starts as the "+380 " prefix, but onPhoneChanged keeps digits only, so every phone
     * comparison runs digitsOnly on both sides.
     */
    private var phone = "+380 "

    private val formState = MutableStateFlow(UiState())
    val stateLiveData = formState.asLiveData()

    /**
     * The snapshot the screen renders; recipientTitle stays empty unless the form matches a saved
     * recipient.
     */
    data class UiState(
        val recipientTitle: String = "",
        val lastName: String = "",
        val firstName: String = "",
        val secondName: String = "",
        val phone: String = "+380 ",
    )

    init {
        if (orderId == -1) close()
    }

    override fun onActivated() {
        if (additionalFields.isEmpty()) loadOrder()
    }

    private fun loadOrder() {
        // Ignores the call while any request is running, so repeated activations cannot start
        // parallel loads.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val dataOrError = apiRepository.order(orderId)
            loadingType = LoadingType.NONE
            when (dataOrError) {
                is ApiResult2.Success -> {
                    val order = dataOrError.data
                    additionalFields = order.changeRecipient ?: emptyList()
                    lastName = order.delivery?.recipientLastName ?: ""
                    firstName = order.delivery?.recipientFirstName ?: ""
                    secondName = order.delivery?.recipientSecondName ?: ""
                    phone = order.delivery?.phone ?: "+380 "
                    // Even after a successful load, a user with no saved recipients gets the
                    // screen closed.
                    if (recipients.isEmpty()) {
                        close()
                    } else {
                        refreshFormState()
                    }
                }
                is ApiResult2.Failure -> {
                    errorType = ErrorType.BAD_REQUEST
                }
                is ApiResult2.ConnectionError -> {
                    errorType = ErrorType.BAD_CONNECTION
                }
            }
        }
    }

    private fun refreshFormState() {
        formState.update {
            // The phone matches on digits alone, so a saved "+380 50 111" equals a typed
            // "38050111". First and last names must be identical, and a blank saved second name
            // matches any typed one.
            val isRecipientSaved = recipients.any {
                it.phone.digitsOnly() == phone.digitsOnly() &&
                        it.firstName == firstName &&
                        it.lastName == lastName &&
                        (it.secondName == secondName || it.secondName.isNullOrEmpty())
            }
            // With testFlag the title is "first last", otherwise "last first second", with blank
            // parts dropped. For example, last "Koval", first "Ivan" and second "" give "Koval
            // Ivan".
            val recipientTitle  = when {
                isRecipientSaved && configurationsManager.testFlag -> listOf(
                    firstName, lastName
                ).filter { it.isNotEmpty() }.joinToString(" ")
                isRecipientSaved -> listOf(
                    lastName, firstName, secondName
                ).filter { it.isNotEmpty() }.joinToString(" ")
                else -> ""
            }
            it.copy(
                recipientTitle = recipientTitle,
                lastName = lastName,
                firstName = firstName,
                secondName = secondName,
                phone = phone
            )
        }
    }

    fun onFirstNameChanged(value: String) {
        firstName = value.trim()
        refreshFormState()
    }

    fun onSecondNameChanged(value: String) {
        secondName = value.trim()
        refreshFormState()
    }

    fun onLastNameChanged(value: String) {
        lastName = value.trim()
        refreshFormState()
    }

    /**
     * Unlike the name setters, this strips every non-digit rather than trimming, so the "+380 "
     * prefix becomes "380".
     */
    fun onPhoneChanged(value: String) {
        phone = value.digitsOnly()
        refreshFormState()
    }

    /**
     * An unknown id clears the names and restores the default phone prefix instead of keeping the
     * current input.
     */
    fun onRecipientSelected(recipientId: Int) {
        val recipient = recipients.find { it.id == recipientId }
        lastName = recipient?.lastName ?: ""
        firstName = recipient?.firstName ?: ""
        secondName = recipient?.secondName ?: ""
        phone = recipient?.phone ?: "+380 "
        refreshFormState()
    }

    fun onAddRecipientClick() {
        // The id of an exactly matching saved recipient, or 0 when none matches. Unlike
        // refreshFormState, the second name must be equal here. A blank entry with id 0 is
        // appended so the event's list also offers a new recipient.
        val position = recipients.find {
            it.firstName == firstName &&
                    it.lastName == lastName &&
                    it.secondName == secondName &&
                    it.phone.digitsOnly() == phone.digitsOnly()
        }?.id ?: 0
        val list = ArrayList<DeliveryRecipient>()
        list.addAll(recipients)
        list.add(DeliveryRecipient(0, "", "", "", ""))
        sendEvent(CheckoutRecipientViewModel.ApplyRecipientsEvent(list, position))
    }

    fun submit() {
        if (!validateFields()) return
        changeRecipient(null)
    }

    /**
     * "CODE_RESEND" re-sends the request without a code, any other non-empty value is sent as the
     * code, and an empty value does nothing.
     */
    fun onCodeEntered(code: String) {
        if (code == "CODE_RESEND")
            changeRecipient(null)
        else if (code.isNotEmpty())
            changeRecipient(code)
    }

    /**
     * Only fields that the loaded order lists are checked, so with an empty list everything
     * passes. The phone error is reported under "phone", while its rule is named
     * "recipient_phone".
     */
    private fun validateFields(): Boolean {
        val errors = ValidationErrors()
        additionalFields.find { it.name == "last_name" }?.let {
            if (!it.isValid(lastName)) {
                errors.add("last_name")
            }
        }
        additionalFields.find { it.name == "first_name" }?.let {
            if (!it.isValid(firstName)) {
                errors.add("first_name")
            }
        }
        additionalFields.find { it.name == "second_name" }?.let {
            if (!it.isValid(secondName)) {
                errors.add("second_name")
            }
        }
        additionalFields.find { it.name == "recipient_phone" }?.let {
            if (!it.isValid(phone)) {
                errors.add("phone")
            }
        }
        if (!errors.isValid()) {
            sendEvent(ShowErrors(errors))
        }
        return errors.isValid()
    }

    private fun changeRecipient(code: String?) {
        // Guards against a second submit or code entry while a request is in flight.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {

            // Get id of saved recipient
            val recipientId = recipients.find {
                it.phone.digitsOnly() == phone.digitsOnly() &&
                        it.firstName == firstName &&
                        it.lastName == lastName &&
                        (it.secondName == secondName || it.secondName.isNullOrEmpty())
            }?.id

            // recipientId is null when no saved recipient matches, using the same rule as
            // refreshFormState. The second name is sent as null when testFlag is on.
            val request = OrderChangeRecipientRequest(
                recipientId,
                recipientPhone = phone,
                firstName = firstName,
                lastName = lastName,
                secondName = secondName.takeIf { !configurationsManager.testFlag },
                code = code
            )

            loadingType = LoadingType.BLOCKING
            val result = apiRepository.orderChangeRecipient(orderId, request)
            loadingType = LoadingType.NONE

            when (result) {
                is ApiResult2.Success -> {
                    if (result.data.status == "ok") {
                        // Closes the screen, shows a toast and logs the success analytics event.
                        close()
                        sendEvent(ShowToast(resId = R.string.order_recipient_was_changed))

                        FirebaseEvent(
                            "confirm_change_receiver",
                            "order"
                        ).content("success")
                            .location("screen")
                            .run(firebaseClient::logFirebaseEvent)
                    } else if (result.data.status == "waiting_for_code") {
                        // The server timer is in seconds and becomes an absolute end time: timer
                        // 60 at time T gives T + 60000 ms, and a null timer gives the current
                        // time.
                        timerEndMillis = (result.data.timer ?: 0) * 1000 + System.currentTimeMillis()
                        sendEvent(AuthViewModel.ShowNeedCodeDialog(R.string.your_phone, phone, 0, timerEndMillis))
                    } else {
                        FirebaseEvent(
                            "confirm_change_receiver",
                            "order"
                        ).content("error")
                            .location("screen")
                            .run(firebaseClient::logFirebaseEvent)

                        // Any other status is reported as an unknown error after logging the error
                        // event.
                        showMessageRes(R.string.unknown_error)
                    }
                }
                is ApiResult2.Failure -> {
                    FirebaseEvent(
                        "confirm_change_receiver",
                        "order"
                    ).content("error")
                        .location("screen")
                        .run(firebaseClient::logFirebaseEvent)

                    // An empty server message falls back to the generic error string.
                    when {
                        result.errorMessage.isEmpty() -> showMessageRes(R.string.unknown_error)
                        else -> showMessage(result.errorMessage)
                    }
                }
                is ApiResult2.ConnectionError -> {
                    // Connection failures show a message but log no analytics event.
                    showMessageRes(R.string.connection_error)
                }
            }
        }
    }
}
