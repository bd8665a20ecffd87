/*
 * Holds a delivery recipient form: trimmed names and a typed phone, checked against a list of
 * known recipients that is built once at creation. Field handlers write into the current
 * RecipientUiState and then call updateDisplayName, which publishes a copy through the StateFlow
 * that uiState exposes as LiveData. showRecipients sends the list and the matching id as an event.
 * selectRecipient copies a chosen entry back into the form. submitRecipient validates the fields
 * and emits a DeliveryRecipient on result.
 */
package ua.com.eldera.shop.ui.checkout.orders.recipient

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModel.Event
import ua.com.eldera.shop.screen.section.TiresParamsViewModel.ErrorState
import ua.com.eldera.shop.screen.section.TiresParamsViewModel.FieldErrors
import ua.com.eldera.shop.screen.utils.MutableEventLiveData
import ua.com.eldera.shop.utils.exts.normalizePhone

@HiltViewModel
class RecipientViewModel @Inject constructor(
    private val userManager: UserManager,
    private val configurationsManager: ConfigurationsManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * The name and phone fields of the state are vars that the handlers change in place, so only
     * assigning a new value here, as updateDisplayName and selectRecipient do, can notify
     * observers.
     */
    private val recipientState = MutableStateFlow(RecipientUiState())
    val uiState = recipientState.asLiveData()

    private val mutableResult = MutableEventLiveData<DeliveryRecipient>()
    val result: LiveData<DeliveryRecipient> = mutableResult

    /**
     * Known recipients used for matching and picking: the contact passed as arg_contact comes
     * first, followed by the user's saved recipients, and duplicates are kept.
     */
    private val recipients = ArrayList<DeliveryRecipient>()

    init {
        savedStateHandle.get<DeliveryRecipient>("arg_contact")?.let { recipients.add(it) }
        recipients.addAll(userManager.user.recipients)
        // Prefills the form from arg_recipient after the list is built, so the updateDisplayName
        // call that follows can already match it.
        savedStateHandle.get<DeliveryRecipient>("arg_recipient")?.let {
            recipientState.value.lastName = it.lastName
            recipientState.value.firstName = it.firstName
            recipientState.value.secondName = it.secondName
            recipientState.value.phone = it.phone
        }
        updateDisplayName()
    }

    private fun updateDisplayName() {
        val state = recipientState.value
        // A match needs equal first and last names and equal phones after normalizePhone on both
        // sides, while the middle name is not compared here, unlike in showRecipients.
        val exists = recipients.any { it.firstName == state.firstName && it.lastName == state.lastName && it.phone.normalizePhone() == state.phone.normalizePhone() }
        // For example, lastName A, firstName B and secondName C matching a known entry give the
        // label A B C, and any edit that breaks the match clears it to an empty string.
        val recipient = if (exists) {
            "${state.lastName} ${state.firstName} ${state.secondName}"
        } else {
            ""
        }
        recipientState.value = state.copy(recipient = recipient)
    }

    private fun validateFields(): Boolean {
        val errors = FieldErrors().apply {
            // Last name, first name and phone are checked against patterns named user_name and
            // user_phone, and the middle name is not validated. Each failing field is added by
            // name, and an ErrorState goes out on events only when at least one field fails.
            if (!configurationsManager.validatePattern("user_name", recipientState.value.lastName)) add("lastName")
            if (!configurationsManager.validatePattern("user_name", recipientState.value.firstName)) add("firstName")
            if (!configurationsManager.validatePattern("user_phone", recipientState.value.phone)) add("phone")
        }
        if (!errors.isEmpty()) events().value = ErrorState(errors)
        return errors.isEmpty()
    }

    fun onLastNameChanged(value: String) {
        // Names are trimmed before they are stored, while onPhoneChanged keeps the phone as typed
        // and it is normalized only when compared.
        recipientState.value.lastName = value.trim()
        updateDisplayName()
    }

    fun onFirstNameChanged(value: String) {
        recipientState.value.firstName = value.trim()
        updateDisplayName()
    }

    fun onSecondNameChanged(value: String) {
        recipientState.value.secondName = value.trim()
        updateDisplayName()
    }

    fun onPhoneChanged(value: String) {
        recipientState.value.phone = value
        updateDisplayName()
    }

    fun submitRecipient() {
        if (validateFields()) {
            // Emits the entered fields as a new DeliveryRecipient with id -1, even when they match
            // a saved recipient, and nothing is emitted if validation fails.
            recipientState.value.apply {
                mutableResult.value = DeliveryRecipient(
                    id = -1,
                    lastName = lastName,
                    firstName = firstName,
                    secondName = secondName,
                    phone = phone
                )
            }
        }
    }

    fun showRecipients() {
        val state = recipientState.value
        // Unlike updateDisplayName, this match also requires an equal middle name.
        val recipient = recipients.find {
            it.firstName == state.firstName && it.lastName == state.lastName && it.secondName == state.secondName && it.phone.normalizePhone() == state.phone.normalizePhone()
        }
        // 123456 marks that no saved recipient matches the entered data
        events().value = RecipientSelection(recipients, recipient?.id ?: 123456)
    }

    fun selectRecipient(recipientId: Int) {
        val recipient = recipients.find { it.id == recipientId }
        // An id that is not in the list, such as the fallback sent by showRecipients, clears all
        // fields and resets the phone to a fixed prefix.
        if (recipient == null) {
            recipientState.value = recipientState.value.copy(
                recipient = "",
                lastName = "",
                firstName = "",
                secondName = "",
                phone = "+380 "
            )
        } else {
            // Copies the chosen entry into a new state and builds the label in last, first, middle
            // order.
            recipientState.value = recipientState.value.copy(
                recipient = "${recipient.lastName} ${recipient.firstName} ${recipient.secondName}",
                lastName = recipient.lastName,
                firstName = recipient.firstName,
                secondName = recipient.secondName,
                phone = recipient.phone
            )
        }
    }

    data class RecipientUiState(
        val recipient: String = "",
        var lastName: String = "",
        var firstName: String = "",
        var secondName: String = "",
        var phone: String = ""
    )

    /**
     * Event sent by showRecipients with the whole list and the id to preselect.
     */
    class RecipientSelection(val recipients: ArrayList<DeliveryRecipient>, val selectedId: Int) :
        Event
}
