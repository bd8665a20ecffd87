/*
 * Holds the checkout recipient form: three name parts, a phone, and a flag saying whether they
 * match one of the saved recipients passed in. Navigation arguments read from SavedStateHandle
 * seed the saved list, the validation rules, an optional message and the starting form values.
 * Each change handler writes its value into the current UiState, then publishes a copy with
 * alreadyExist recomputed, and the screen observes that state as LiveData. onConfirm checks the
 * form against the rules and emits CloseRecipient, while onExistingRecipientSelected emits the
 * saved list with the id that matches.
 */
package ua.com.eldera.shop.ui.checkout.recipient

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.dto.AdditionalField
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.ui.base.BaseViewModel
import app.ui.views.ValidationErrors
import ua.com.eldera.shop.utils.exts.normalizePhone

@HiltViewModel
class RecipientViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    private val uiStateFlow = MutableStateFlow(UiState())
    /**
     * LiveData view of the flow, handed to the screen by getUiState.
     */
    private val uiState: LiveData<UiState> = uiStateFlow.asLiveData()
    private var recipients: List<DeliveryRecipient> = emptyList()
    /**
     * Rules for validate, looked up by name, so a field missing from this list is never checked.
     */
    private val additionalFields: MutableList<AdditionalField> = mutableListOf()
    private var message: CheckoutCalculateResult.Order.Message? = null

    init {
        // When the argument is absent the list stays empty, so isExistingRecipient returns false
        // for any input.
        savedStateHandle.get<List<DeliveryRecipient>>(ARG_RECIPIENTS)?.let { recipients = it }
        savedStateHandle.get<List<AdditionalField>>(ARG_ADDITIONAL_FIELDS)?.let(additionalFields::addAll)
        message = savedStateHandle.get<CheckoutCalculateResult.Order.Message>(ARG_MESSAGE)
        // message reaches UiState only here, so without an order recipient argument
        // UiState.message stays null even if a message was passed.
        savedStateHandle.get<DeliveryRecipient>(ARG_ORDER_RECIPIENT)?.let { recipient ->
            uiStateFlow.value = uiStateFlow.value.copy(
                message = message,
                alreadyExist = isExistingRecipient(recipient.lastName, recipient.firstName, recipient.secondName ?: "", recipient.phone),
                lastName = recipient.lastName,
                firstName = recipient.firstName,
                secondName = recipient.secondName ?: "",
                phone = recipient.phone
            )
        }
    }

    /**
     * secondName defaults to an empty string, and saved recipients with a null secondName are
     * compared as empty, so the two cases match.
     */
    data class UiState(
        var message: CheckoutCalculateResult.Order.Message? = null,
        var alreadyExist: Boolean = false,
        var lastName: String = "",
        var firstName: String = "",
        var secondName: String = "",
        var phone: String = ""
    )

    /**
     * Collects the key of each field whose rule rejects its value and returns true only when none
     * were added. On failure it first sends ShowErrors with those keys. The recipient_phone rule
     * reports under the key phone.
     */
    private fun validate(): Boolean =
        ValidationErrors().apply {
            val uiState = uiStateFlow.value
            additionalFields.find { it.name == "last_name" }?.let { if (!it.isValid(uiState.lastName)) add("last_name") }
            additionalFields.find { it.name == "first_name" }?.let { if (!it.isValid(uiState.firstName)) add("first_name") }
            additionalFields.find { it.name == "second_name" }?.let { if (!it.isValid(uiState.secondName)) add("second_name") }
            additionalFields.find { it.name == "recipient_phone" }?.let { if (!it.isValid(uiState.phone)) add("phone") }
        }.also {
            if (!it.isValid()) sendEvent(ShowErrors(it))
        }.isValid()

    /**
     * A match needs all three name parts to be exactly equal and both phones to be equal after
     * normalizePhone. For example, a saved null secondName matches an entered empty one.
     */
    private fun isExistingRecipient(lastName: String, firstName: String, secondName: String, phone: String): Boolean = recipients.any {
        it.firstName == firstName && it.lastName == lastName && (it.secondName ?: "") == secondName && it.phone.normalizePhone() == phone.normalizePhone()
    }

    /**
     * An unknown id clears the names and sets the phone to the default prefix. The flag is then
     * recomputed for those values.
     */
    fun fillFromRecipient(id: Int) {
        val recipient = recipients.find { it.id == id }
        val lastName = recipient?.lastName ?: ""
        val firstName = recipient?.firstName ?: ""
        val secondName = recipient?.secondName ?: ""
        val phone = recipient?.phone ?: "+380 "
        val uiState = uiStateFlow.value
        uiStateFlow.value = uiState.copy(
            alreadyExist = isExistingRecipient(lastName, firstName, secondName, phone),
            lastName = lastName,
            firstName = firstName,
            secondName = secondName,
            phone = phone
        )
    }

    fun onSecondNameChanged(text: String) {
        uiStateFlow.value.secondName = text.trim()
        val uiState = uiStateFlow.value
        uiStateFlow.value = uiState.copy(alreadyExist = isExistingRecipient(uiState.lastName, uiState.firstName, uiState.secondName, uiState.phone))
    }

    fun getUiState(): LiveData<UiState> = uiState

    /**
     * Nothing is emitted when validation fails, because validate has already sent the errors.
     */
    fun onConfirm() {
        if (validate()) {
            val recipient = uiStateFlow.value
            // Id 0 marks a recipient built from the form rather than picked from the saved list.
            val result = DeliveryRecipient(
                id = 0,
                lastName = recipient.lastName,
                firstName = recipient.firstName,
                secondName = recipient.secondName,
                phone = recipient.phone
            )
            sendEvent(CloseRecipient(result))
        }
    }

    fun onFirstNameChanged(text: String) {
        uiStateFlow.value.firstName = text.trim()
        val uiState = uiStateFlow.value
        uiStateFlow.value = uiState.copy(alreadyExist = isExistingRecipient(uiState.lastName, uiState.firstName, uiState.secondName, uiState.phone))
    }

    fun onLastNameChanged(text: String) {
        uiStateFlow.value.lastName = text.trim()
        val uiState = uiStateFlow.value
        uiStateFlow.value = uiState.copy(alreadyExist = isExistingRecipient(uiState.lastName, uiState.firstName, uiState.secondName, uiState.phone))
    }

    fun onLinkMoreClick() {
        // No event is sent when there is no message or the message has no link.
        message?.linkMore?.let { sendEvent(OpenLink(it)) }
    }

    fun onPhoneChanged(text: String) {
        // The stored phone is the normalized text, and isExistingRecipient below receives the
        // trimmed raw text.
        uiStateFlow.value.phone = text.normalizePhone()
        val uiState = uiStateFlow.value
        uiStateFlow.value = uiState.copy(
            alreadyExist = isExistingRecipient(
                lastName = uiState.lastName,
                firstName = uiState.firstName,
                secondName = uiState.secondName,
                phone = text.trim()
            )
        )
    }

    fun onExistingRecipientSelected() {
        val uiState = uiStateFlow.value
        // 123456 is used as the id when no saved recipient matches the entered data
        val id = recipients.find {
            // Same matching rule as isExistingRecipient, but here it yields the id of the first
            // saved recipient that matches.
            it.firstName == uiState.firstName && it.lastName == uiState.lastName && (it.secondName ?: "") == uiState.secondName && it.phone.normalizePhone() == uiState.phone.normalizePhone()
        }?.id ?: 123456
        sendEvent(RecipientSelected(recipients, id))
    }

    data class CloseRecipient(val recipient: DeliveryRecipient) : Event

    class RecipientSelected(
        val recipients: List<DeliveryRecipient>,
        val recipientId: Int
    ) : Event

    companion object {
        const val ARG_RECIPIENTS = "ARG_RECIPIENTS"
        const val ARG_ORDER_RECIPIENT = "ARG_ORDER_RECIPIENT"
        const val ARG_MESSAGE = "ARG_MESSAGE"
        /**
         * Private, unlike the other argument keys, so callers outside this class cannot use it to
         * build arguments.
         */
        private const val ARG_ADDITIONAL_FIELDS = "ARG_ADDITIONAL_FIELDS"
    }
}
