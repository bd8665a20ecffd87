/*
 * Keeps a checkout recipient form (last, first and middle names and phone) along with a flag
 * saying whether those values match a saved recipient. Construction reads the saved recipient
 * list, the additional field rules and an optional prefilled recipient from the SavedStateHandle.
 * Each edit then replaces the whole state with a copy and recomputes the flag against that list.
 * Showing saved recipients and confirming both report through eventSource, and confirm emits the
 * form only after validation passes. The state lives in a StateFlow and reaches observers as
 * LiveData.
 */
package ua.com.eldera.shop.screen.checkout.recipient

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.model.dto.AdditionalField
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.section.TiresParamsViewModel
import ua.com.eldera.shop.utils.exts.normalizePhone

class RecipientViewModel @Inject constructor(
    private val configManager: ConfigurationsManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Only this view model writes to the flow; observers read the uiState LiveData built from it.
     */
    private val state = MutableStateFlow(RecipientUiState())
    val uiState: LiveData<RecipientUiState> = state.asLiveData()

    /**
     * Filled once in init and never changed afterwards, so every match check runs against the same
     * list.
     */
    private val recipients = ArrayList<DeliveryRecipient>()
    private val additionalFields = ArrayList<AdditionalField>()

    /**
     * The list and the field rules must load before orderRecipient, because the alreadyExist check
     * there reads the list. If a key is missing or holds another type, the safe cast yields null
     * and that step is skipped.
     */
    init {
        (savedStateHandle.get<Any>("recipients") as? Array<DeliveryRecipient>)
            ?.let { recipients.run { clear(); addAll(it) } }

        (savedStateHandle.get<Any>("additionalFields") as? Array<AdditionalField>)
            ?.let { additionalFields += it }

        // A null middle name becomes empty here, as in containsRecipient, so the form never holds
        // null.
        savedStateHandle.get<DeliveryRecipient>("orderRecipient")
            ?.let { recipient ->
                state.value = state.value.copy(
                    alreadyExist = containsRecipient(
                        recipient.lastName,
                        recipient.firstName,
                        recipient.secondName ?: "",
                        recipient.phone
                    ),
                    lastName = recipient.lastName,
                    firstName = recipient.firstName,
                    secondName = recipient.secondName ?: "",
                    phone = recipient.phone
                )
            }
    }

    fun onFirstNameChanged(value: String) {
        // Trimming before the match check means " Ivan " matches a saved "Ivan" when the other
        // fields, including the normalized phone, are equal.
        val firstName = value.trim()
        // The copy below carries the new field along with alreadyExist.
        state.value = state.value.copy(
            firstName = firstName,
            alreadyExist = containsRecipient(
                state.value.lastName,
                firstName,
                state.value.secondName,
                state.value.phone
            )
        )
    }

    fun onLastNameChanged(value: String) {
        val lastName = value.trim()
        state.value = state.value.copy(
            lastName = lastName,
            alreadyExist = containsRecipient(
                lastName,
                state.value.firstName,
                state.value.secondName,
                state.value.phone
            )
        )
    }

    fun onSecondNameChanged(value: String) {
        val secondName = value.trim()
        state.value = state.value.copy(
            secondName = secondName,
            alreadyExist = containsRecipient(
                state.value.lastName,
                state.value.firstName,
                secondName,
                state.value.phone
            )
        )
    }

    fun onPhoneChanged(value: String) {
        // The stored phone is normalized. The match check gets the raw trimmed text, and
        // containsRecipient normalizes it again.
        val phone = normalizePhone(value)
        state.value = state.value.copy(
            phone = phone,
            alreadyExist = containsRecipient(
                state.value.lastName,
                state.value.firstName,
                state.value.secondName,
                value.trim()
            )
        )
    }

    fun onRecipientSelected(recipientId: Int) {
        // An id that is not in the list gives null, and the defaults below then clear the form.
        val recipient = recipients.firstOrNull { it.id == recipientId }
        val lastName = recipient?.lastName ?: ""
        val firstName = recipient?.firstName ?: ""
        val secondName = recipient?.secondName ?: ""
        // With no matching recipient, the phone resets to this prefix instead of an empty string.
        val phone = recipient?.phone ?: "+380 "
        state.value = state.value.copy(
            alreadyExist = containsRecipient(lastName, firstName, secondName, phone),
            lastName = lastName,
            firstName = firstName,
            secondName = secondName,
            phone = phone
        )
    }

    /**
     * Looks for the same match as containsRecipient but keeps the id, so the selection event can
     * mark the current entry.
     */
    fun showExistingRecipient() {
        // 123456 stands for "no matching saved recipient"
        val currentRecipientId = recipients.firstOrNull {
            it.firstName == state.value.firstName &&
                    it.lastName == state.value.lastName &&
                    (it.secondName ?: "") == state.value.secondName &&
                    normalizePhone(it.phone) == normalizePhone(state.value.phone)
        }?.id ?: 123456

        // Sends the full list, so the picker can show every saved recipient whether or not any of
        // them matches.
        eventSource.value = SelectRecipient(recipients, currentRecipientId)
    }

    /**
     * If validation fails, validateFields has already emitted ValidationFailed and nothing more
     * happens here.
     */
    fun confirm() {
        if (validateFields()) {
            // The id is always 0, and the recipient is built from the current form values, not
            // copied from a list entry.
            eventSource.value = CloseRecipient(
                DeliveryRecipient(
                    id = 0,
                    lastName = state.value.lastName,
                    firstName = state.value.firstName,
                    secondName = state.value.secondName,
                    phone = state.value.phone,
                )
            )
        }
    }

    /**
     * A recipient matches only when all three names are equal (a missing middle name counting as
     * empty) and the phones are equal
     * after normalizePhone. An empty list never matches.
     */
    private fun containsRecipient(
        lastName: String,
        firstName: String,
        secondName: String,
        phone: String,
    ) = recipients.any {
        it.firstName == firstName &&
                it.lastName == lastName &&
                (it.secondName ?: "") == secondName &&
                normalizePhone(it.phone) == normalizePhone(phone)
    }

    /**
     * Only fields named in additionalFields are checked. With an empty list, no error can be added
     * and the form always passes.
     */
    private fun validateFields(): Boolean {
        val errors = TiresParamsViewModel.ValidationErrors()

        additionalFields.firstOrNull { it.name == "last_name" }?.let { required ->
            if (!required.isValid(state.value.lastName)) errors.addError("last_name")
        }
        additionalFields.firstOrNull { it.name == "first_name" }?.let { required ->
            if (!required.isValid(state.value.firstName)) errors.addError("first_name")
        }
        additionalFields.firstOrNull { it.name == "second_name" }?.let { required ->
            if (!required.isValid(state.value.secondName)) errors.addError("second_name")
        }
        // The rule is found under recipient_phone, but its error is recorded under the key phone.
        additionalFields.firstOrNull { it.name == "recipient_phone" }?.let { required ->
            if (!required.isValid(state.value.phone)) errors.addError("phone")
        }

        // All failing fields are gathered first, so a single event carries every error.
        if (!errors.isValid()) eventSource.value = TiresParamsViewModel.ValidationFailed(errors)

        return errors.isValid()
    }

    companion object

    /**
     * The fields are var; the change handlers replace the whole state with a copy.
     */
    data class RecipientUiState(
        var alreadyExist: Boolean = false,
        var lastName: String = "",
        var firstName: String = "",
        var secondName: String = "",
        var phone: String = ""
    )

    /**
     * Carries the confirmed recipient to whoever handles closing the screen.
     */
    data class CloseRecipient(val recipient: DeliveryRecipient) : BaseViewModel.Event
    /**
     * Holds a reference to the view model's own list rather than a copy.
     */
    class SelectRecipient(val recipients: ArrayList<DeliveryRecipient>, val recipientId: Int) :
        BaseViewModel.Event
}
