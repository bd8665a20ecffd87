/*
 * Backs the checkout screen where the buyer enters the delivery recipient's last, first and second
 * name and phone. Its state lives in a StateFlow that is exposed as LiveData. The state can start
 * from a recipient passed in through saved state, or from a saved recipient the user picks. Every
 * edit recomputes alreadyExist by comparing the input with the user's stored recipients. On
 * confirm, the input is checked against the additional-field rules passed in, and the result goes
 * out through BaseViewModel events.
 */
package ua.com.eldera.shop.ui.checkout.recipient

import androidx.lifecycle.LiveData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.AdditionalField
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.digitsOnly
import app.ui.views.ValidationErrors

@HiltViewModel
class CheckoutRecipientViewModel @Inject constructor(userManager: UserManager, savedStateHandle: SavedStateHandle) : BaseViewModel() {

    private val _state = MutableStateFlow(UiState())
    val uiState: LiveData<UiState> = _state.asLiveData()

    /**
     * Read once at construction. Later changes to the user's recipient list are not picked up.
     */
    private var recipients: ArrayList<DeliveryRecipient> = userManager.user.recipients
    private val additionalFields: ArrayList<AdditionalField> = ArrayList()
    private var message: CheckoutCalculateResult.Order.Message? = null

    init {
        // Only fields present in this list are validated. An empty or missing list lets confirm
        // pass with any input.
        savedStateHandle.get<List<AdditionalField>>("ARG_ADDITIONAL_FIELDS")?.let {
            additionalFields.addAll(it)
        }

        message = savedStateHandle["ARG_MESSAGE"]

        // Without a recipient argument, the state keeps its defaults and message stays out of
        // UiState.
        savedStateHandle.get<DeliveryRecipient>("ARG_ORDER_RECIPIENT")?.let {
            _state.value = _state.value.copy(
                message = message,
                alreadyExist = hasMatchingRecipient(it.lastName, it.firstName, it.secondName ?: "", it.phone),
                lastName = it.lastName,
                firstName = it.firstName,
                secondName = it.secondName ?: "",
                phone = it.phone
            )
        }
    }

    /**
     * The field names decide which inputs are checked. The phone's rule is stored as
     * "recipient_phone" but reported under the key "phone". All errors go out in a single
     * ShowErrors event.
     */
    private fun validate(): Boolean {
        val errors = ValidationErrors()

        additionalFields.firstOrNull { it.name == "last_name" }?.apply {
            if (!isValid(_state.value.lastName)) errors.add("last_name")
        }

        additionalFields.firstOrNull { it.name == "first_name" }?.apply {
            if (!isValid(_state.value.firstName)) errors.add("first_name")
        }

        additionalFields.firstOrNull { it.name == "second_name" }?.apply {
            if (!isValid(_state.value.secondName)) errors.add("second_name")
        }

        additionalFields.firstOrNull { it.name == "recipient_phone" }?.apply {
            if (!isValid(_state.value.phone)) errors.add("phone")
        }

        if (!errors.isEmpty()) sendEvent(BaseViewModel.ShowErrors(errors))

        return errors.isEmpty()
    }

    // Phones are compared by their digits only
    private fun hasMatchingRecipient(lastName: String, firstName: String, secondName: String, phone: String): Boolean {
        // For example, a stored "+380 50 111 22 33" matches the input "380501112233" when the
        // three names are equal. A null stored second name counts as "".
        return recipients.any {
            with(it) {
                this.firstName == firstName && this.lastName == lastName &&
                        (this.secondName ?: "") == secondName && this.phone.digitsOnly() == phone.digitsOnly()
            }
        }
    }

    /**
     * The selected id is that of the saved recipient matching the current input, or 0 when none
     * matches. The id 0 equals the id of the blank entry appended below.
     */
    fun onAddNewRecipient() {
        val id = with(_state.value) {
            recipients.firstOrNull {
                it.firstName == firstName && it.lastName == lastName &&
                        (it.secondName ?: "") == secondName && it.phone.digitsOnly() == phone.digitsOnly()
            }?.id ?: 0
        }
        // A new list is built, so the recipients field itself is not changed by the event.
        val newRecipients = ArrayList<DeliveryRecipient>().apply {
            addAll(recipients)
            add(DeliveryRecipient(0, "", "", "", ""))
        }
        sendEvent(ApplyRecipientsEvent(newRecipients, id))
    }

    /**
     * An id not found, such as 0 for the blank entry, clears the names and pre-fills the phone
     * with "+380 ".
     */
    fun onRecipientSelected(id: Int) {
        val recipient = recipients.firstOrNull { it.id == id }
        val lastName = recipient?.lastName ?: ""
        val firstName = recipient?.firstName ?: ""
        val secondName = recipient?.secondName ?: ""
        val phone = recipient?.phone ?: "+380 "
        _state.value = _state.value.copy(
            alreadyExist = hasMatchingRecipient(lastName, firstName, secondName, phone),
            lastName = lastName,
            firstName = firstName,
            secondName = secondName,
            phone = phone
        )
    }

    fun onSecondNameChanged(newValue: String) {
        // The trimmed text is written into the current state object first, so the copy below
        // carries it along with the recomputed flag.
        _state.value.secondName = newValue.trim()
        _state.value = _state.value.copy(
            alreadyExist = hasMatchingRecipient(
                _state.value.lastName, _state.value.firstName, newValue.trim(), _state.value.phone
            )
        )
    }

    fun onLinkMoreClick() {
        message?.linkMore?.let { link ->
            sendEvent(BaseViewModel.OpenLink(link))
        }
    }

    fun onFirstNameChanged(newValue: String) {
        _state.value.firstName = newValue.trim()
        _state.value = _state.value.copy(
            alreadyExist = hasMatchingRecipient(
                _state.value.lastName, newValue.trim(), _state.value.secondName, _state.value.phone
            )
        )
    }

    fun onPhoneChanged(newValue: String) {
        // The phone is stored as digits only. The match still works with the raw text, because
        // hasMatchingRecipient strips both sides to digits.
        _state.value.phone = newValue.digitsOnly()
        _state.value = _state.value.copy(
            alreadyExist = hasMatchingRecipient(
                _state.value.lastName, _state.value.firstName, _state.value.secondName, newValue.trim()
            )
        )
    }

    fun onLastNameChanged(newValue: String) {
        _state.value.lastName = newValue.trim()
        _state.value = _state.value.copy(
            alreadyExist = hasMatchingRecipient(
                newValue.trim(), _state.value.firstName, _state.value.secondName, _state.value.phone
            )
        )
    }

    /**
     * The recipient always leaves with id 0, even when its data matches a saved one.
     */
    fun confirm() {
        if (validate()) {
            val recipient = DeliveryRecipient(
                0, _state.value.lastName, _state.value.firstName, _state.value.secondName, _state.value.phone
            )
            sendEvent(CloseRecipient(recipient))
        }
    }

    companion object {
    }

    /**
     * The name and phone fields are var so the change handlers can edit the current value in place
     * before copying it.
     */
    data class UiState(
        val message: CheckoutCalculateResult.Order.Message? = null,
        val alreadyExist: Boolean = false,
        var lastName: String = "",
        var firstName: String = "",
        var secondName: String = "",
        var phone: String = ""
    )

    /**
     * Carries the recipient list plus the trailing blank entry, together with the id to select.
     */
    class ApplyRecipientsEvent(val recipients: List<DeliveryRecipient>, val id: Int) : BaseViewModel.Event

    data class CloseRecipient(val recipient: DeliveryRecipient) : BaseViewModel.Event
}
