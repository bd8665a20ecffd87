/*
 * Drives a form for creating, editing and deleting one delivery recipient. The recipient comes
 * from saved state, or a blank placeholder with id -1 is built. Its fields are copied into mutable
 * properties that the setters overwrite, and save validates those copies and then creates or
 * updates depending on the id. Each network action blocks loading and ignores new requests until
 * loading is cleared. On success it refetches the session, stores the user and closes the screen;
 * on failure it shows a message.
 */
package ua.com.eldera.shop.ui.profile.recipients.recipient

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
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.digitsOnly
import app.ui.views.ValidationErrors

@HiltViewModel
class RecipientViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    private val configurationsManager: ConfigurationsManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    data class UiState(
        val recipient: DeliveryRecipient?
    )

    /** Carries the starting recipient to the view, which fills the form from it. */
    data class RecipientEvent(val recipient: DeliveryRecipient) : Event

    // An id of -1 marks a recipient that has not been created yet
    private val recipient = savedStateHandle.get<DeliveryRecipient>("recipient")
        ?: DeliveryRecipient(id = -1, lastName = "", firstName = "", secondName = null, phone = "", isDefault = false)
    /**
     * These copies are what the setters change and what save sends; the original recipient is kept
     * only for its id.
     */
    private var lastName = recipient.lastName
    private var firstName = recipient.firstName
    private var secondName: String? = recipient.secondName
    private var phone = recipient.phone
    private var isDefault = recipient.isDefault

    /**
     * The state holds a recipient only when editing. For example, the placeholder with id -1 gives
     * UiState(null), while a saved recipient with id 5 is passed through unchanged.
     */
    private val stateFlow = MutableStateFlow(UiState(recipient.takeIf { it.id != -1 }))
    val uiState: LiveData<UiState> = stateFlow.asLiveData()

    init {
        // Sent once when the view model is built, so the view can fill the form even for the blank
        // placeholder.
        sendEvent(RecipientEvent(recipient))
    }

    fun save() {
        if (validateFields()) {
            // Nothing is sent unless every field passes. The -1 marker picks create; any other id
            // is updated in place.
            if (recipient.id == -1) createRecipient() else updateRecipient()
        }
    }

    fun setDefault(isDefault: Boolean) {
        this.isDefault = isDefault
    }

    fun onDeleteConfirmClick() {
        // Drops repeated taps while any request or session fetch is still marked as loading.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.deleteRecipient(recipient.id)
            when (result) {
                is ApiResult.Success -> updateUser()
                is ApiResult.Failure -> showMessageRes(R.string.msg_server_does_not_respond)
                is ApiResult.ConnectionError -> showMessageRes(R.string.msg_error_connection)
            }
            loadingType = LoadingType.NONE
        }
    }

    fun setFirstName(firstName: String) {
        this.firstName = firstName
    }

    fun setLastName(lastName: String) {
        this.lastName = lastName
    }

    fun setPhone(phone: String) {
        // Phone is kept only in its digitsOnly form, so validation and the request both see that
        // filtered value.
        this.phone = phone.digitsOnly()
    }

    fun setSecondName(secondName: String) {
        this.secondName = secondName
    }

    private fun createRecipient() {
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val body = DeliveryRecipient(
                id = 0,
                lastName = lastName,
                firstName = firstName,
                secondName = secondName.takeIf { it?.isNotEmpty() == true },
                phone = phone,
                isDefault = isDefault
            )
            val result = apiRepository.createRecipient(body)
            when (result) {
                is ApiResult.Success -> {
                    updateUser()
                    // Returning here skips the reset below, so loading stays blocking until
                    // updateUser finishes its session fetch and clears it.
                    return@launch
                }
                is ApiResult.Failure -> {
                    // A failure with an empty server message falls back to the generic no-response
                    // text.
                    if (result.message.isEmpty()) {
                        showMessageRes(R.string.msg_server_does_not_respond)
                    } else {
                        showMessage(result.message)
                    }
                }
                is ApiResult.ConnectionError -> showMessageRes(R.string.msg_error_connection)
            }
            loadingType = LoadingType.NONE
        }
    }

    private fun updateRecipient() {
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val id = recipient.id
            val body = DeliveryRecipient(
                id = id,
                lastName = lastName,
                firstName = firstName,
                secondName = secondName.takeIf { it?.isNotEmpty() == true },
                phone = phone,
                isDefault = isDefault
            )
            val result = apiRepository.updateRecipient(id, body)
            when (result) {
                is ApiResult.Success -> updateUser()
                is ApiResult.Failure -> {
                    if (result.message.isEmpty()) {
                        showMessageRes(R.string.msg_server_does_not_respond)
                    } else {
                        showMessage(result.message)
                    }
                }
                is ApiResult.ConnectionError -> showMessageRes(R.string.msg_error_connection)
            }
            loadingType = LoadingType.NONE
        }
    }

    /**
     * Refreshes the stored user from a new session fetch after a change; only a successful fetch
     * closes the screen.
     */
    private fun updateUser() {
        viewModelScope.launch {
            when (val result = apiRepository.sessionFetch()) {
                is ApiResult.Success -> {
                    userManager.updateUser(result.data)
                    close()
                }
                is ApiResult.Failure -> showMessageRes(R.string.msg_server_does_not_respond)
                is ApiResult.ConnectionError -> showMessageRes(R.string.msg_error_connection)
            }
            // Clears loading for every outcome of the session fetch, including the create path
            // that left it blocking.
            loadingType = LoadingType.NONE
        }
    }

    private fun validateFields(): Boolean {
        // Every field is checked before anything is reported, so one ShowErrors event lists all
        // bad fields at once. The result is true only when no key was added.
        val errors = ValidationErrors().apply {
            if (!configurationsManager.validatePattern("user_name", lastName)) add("last_name")
            if (!configurationsManager.validatePattern("user_name", firstName)) add("first_name")
            // The middle name is optional and is checked only when it has text.
            if (secondName?.isNotEmpty() == true) {
                // The non-null assertion is needed because secondName is a mutable property, so
                // the null check above does not smart-cast it.
                if (!configurationsManager.validatePattern("user_name", secondName!!)) add("second_name")
            }
            if (!configurationsManager.validatePattern("user_phone", phone)) add("phone")
        }
        if (!errors.isValid()) sendEvent(ShowErrors(errors))
        return errors.isValid()
    }
}
