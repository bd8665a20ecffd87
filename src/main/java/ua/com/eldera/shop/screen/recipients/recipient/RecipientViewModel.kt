/*
 * Backs the screen that creates, edits or deletes one delivery recipient. The recipient comes from
 * saved state, and the setters copy its fields into private vars, which validate checks against
 * the configured patterns when saving. Saving then calls the add or update endpoint, depending on
 * the id. Each request runs only while loadingType is NONE and holds it at BLOCKING until done. On
 * success, updateUser refetches the user info and emits a reload.
 */
package ua.com.eldera.shop.screen.recipients.recipient

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModel.LoadingType
import ua.com.eldera.shop.screen.base.BaseViewModel.LoadingType.BLOCKING
import ua.com.eldera.shop.screen.base.BaseViewModel.LoadingType.NONE
import ua.com.eldera.shop.screen.section.TiresParamsViewModel
import ua.com.eldera.shop.util.ext.formatPhone

class RecipientViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    private val configurationsManager: ConfigurationsManager,
    savedStateHandle: SavedStateHandle,
    ) : BaseViewModel() {

    // id -1 marks a new recipient that has not been saved yet
    private val recipient = savedStateHandle.get<DeliveryRecipient>("recipient")
        ?: DeliveryRecipient(-1, "", "", null, "", false)

    /**
     * These copies start from the loaded recipient and change only through the setters. uiState is
     * never updated from them, so its recipient stays the one loaded.
     */
    private var lastName = recipient.lastName
    private var firstName = recipient.firstName
    private var secondName: String? = recipient.secondName
    private var phone = recipient.phone
    private var isDefault = recipient.isDefault

    /**
     * A new recipient (id -1) appears as null here, so observers can tell create mode from edit
     * mode.
     */
    private val uiStateData = MutableStateFlow(
        RecipientUiState(
            recipient = if (recipient.id == -1) null else recipient,
        )
    )
    val uiState = uiStateData.asLiveData()

    data class RecipientUiState(
        val recipient: DeliveryRecipient? = null,
        val loadingType: LoadingType = NONE,
    )

    init {
        // Published once at construction, even for the id -1 placeholder.
        eventSource.value = RecipientLoaded(recipient)
    }

    private fun createRecipient() {
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher, so this check and the BLOCKING write
            // cannot interleave. A second tap during a request returns without sending anything.
            if (uiStateData.value.loadingType != NONE) return@launch
            uiStateData.value = uiStateData.value.copy(loadingType = BLOCKING)
            // The id is 0 for a new record. takeIf turns an empty second name into null: ""
            // becomes null, while a non-empty name is kept as is.
            val newRecipient = DeliveryRecipient(
                0,
                lastName,
                firstName,
                secondName.takeIf { secondName.isNullOrEmpty() == false },
                phone, isDefault
            )
            // An Error with an empty message falls back to the generic failure string. Otherwise
            // the server's message is shown.
            when (val result = apiRepository.addRecipient(newRecipient)) {
                is ApiResult2.Success -> updateUser()
                is ApiResult2.Error -> if (result.message.isEmpty()) setCounter(R.string.request_failure) else setText(
                    result.message
                )
                is ApiResult2.ConnectionError -> setCounter(R.string.common_no_internet)
            }
            // updateUser is a suspend call, so this reset waits for the user refetch too. BLOCKING
            // therefore covers both requests.
            uiStateData.value = uiStateData.value.copy(loadingType = NONE)
        }
    }

    private fun updateRecipient() {
        viewModelScope.launch {
            if (uiStateData.value.loadingType != NONE) return@launch
            uiStateData.value = uiStateData.value.copy(loadingType = BLOCKING)
            val newRecipient = DeliveryRecipient(
                recipient.id,
                lastName,
                firstName,
                secondName.takeIf { secondName.isNullOrEmpty() == false },
                phone, isDefault
            )
            // The stored id goes both as the path argument and inside the body.
            when (val result = apiRepository.updateRecipient(recipient.id, newRecipient)) {
                is ApiResult2.Success -> updateUser()
                is ApiResult2.Error -> if (result.message.isEmpty()) setCounter(R.string.request_failure) else setText(
                    result.message
                )
                is ApiResult2.ConnectionError -> setCounter(R.string.common_no_internet)
            }
            uiStateData.value = uiStateData.value.copy(loadingType = NONE)
        }
    }

    private suspend fun updateUser() {
        when (val result = apiRepository.getUserInfo()) {
            is ApiResult2.Success -> {
                // Only the first record is used. If the list is empty, nothing is updated, no
                // reload is emitted and no error is reported.
                result.data.records.firstOrNull()?.let {
                    userManager.updateUserInfo(it)
                    emitReload()
                }
            }
            is ApiResult2.Error -> setCounter(R.string.request_failure)
            is ApiResult2.ConnectionError -> setCounter(R.string.common_no_internet)
        }
    }

    private fun validate(): Boolean {
        val errors = TiresParamsViewModel.ValidationErrors()
        // All four checks always run, so every failing field is collected, not just the first.
        if (!configurationsManager.matchesPattern("user_name", lastName))
            errors.addError("last_name")
        if (!configurationsManager.matchesPattern("user_name", firstName))
            errors.addError("first_name")
        // The local copy lets the compiler smart-cast to String after the null check, which a
        // mutable property does not allow.
        val secondName = secondName
        // The second name is optional: it is checked against the pattern only when it is
        // non-empty.
        if (!secondName.isNullOrEmpty() && !configurationsManager.matchesPattern("user_name", secondName))
            errors.addError("second_name")
        if (!configurationsManager.matchesPattern("user_phone", phone))
            errors.addError("phone")
        if (!errors.isValid()) {
            eventSource.value = TiresParamsViewModel.ValidationFailed(errors)
        }
        return errors.isValid()
    }

    fun onSaveClick() {
        if (validate()) {
            // The -1 marker picks create; any other id updates the existing record.
            if (recipient.id == -1) {
                createRecipient()
            } else {
                updateRecipient()
            }
        }
    }

    fun setDefault(value: Boolean) {
        isDefault = value
    }

    fun onDeleteConfirmClick() {
        viewModelScope.launch {
            if (uiStateData.value.loadingType != NONE) return@launch
            uiStateData.value = uiStateData.value.copy(loadingType = BLOCKING)
            // Unlike saving, errors here always show the generic string and ignore the server's
            // message.
            when (val result = apiRepository.deleteRecipient(recipient.id)) {
                is ApiResult2.Success -> updateUser()
                is ApiResult2.Error -> setCounter(R.string.request_failure)
                is ApiResult2.ConnectionError -> setCounter(R.string.common_no_internet)
            }
            uiStateData.value = uiStateData.value.copy(loadingType = NONE)
        }
    }

    fun setFirstName(firstName: String) {
        this.firstName = firstName
    }

    fun setLastName(lastName: String) {
        this.lastName = lastName
    }

    fun setPhone(phone: String) {
        // The formatted phone is what gets stored, so the user_phone pattern is checked against
        // formatted text.
        this.phone = formatPhone(phone)
    }

    fun setSecondName(secondName: String) {
        // An empty string is kept here and becomes null only when a save builds the request.
        this.secondName = secondName
    }

}
