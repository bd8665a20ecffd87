/*
 * Backs a screen that creates, edits or deletes one delivery recipient. The UI pushes field values
 * through the setters into plain properties. save() checks them against configured patterns, then
 * creates or updates depending on whether the id is -1. Each request is skipped while loadingType
 * is not NONE, and runs under BLOCKING loading. On success the user info is fetched again and
 * stored in UserManager, so the recipient list there reflects the change.
 */
package ua.com.eldera.shop.ui.recipients.recipient

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.ui.base.BaseViewModel
import app.ui.views.ValidationErrors
import ua.com.eldera.shop.utils.exts.normalizePhone

@HiltViewModel
class RecipientViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    private val configurationsManager: ConfigurationsManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    // id -1 marks a new recipient that has not been created yet
    private val recipient =
        savedStateHandle.get<DeliveryRecipient>("recipient") ?: DeliveryRecipient(-1, "", "", null, "", false)
    /**
     * Editable copies seeded from the received recipient. The setters change only these, so
     * recipient.id stays the identity that update and delete send.
     */
    private var lastName = recipient.lastName
    private var firstName = recipient.firstName
    private var secondName = recipient.secondName
    private var phone = recipient.phone
    private var isDefault = recipient.isDefault

    /**
     * Holds the recipient only when editing an existing one and null for a new one; nothing in
     * this class changes it afterwards.
     */
    private val uiStateFlow = MutableStateFlow(UiState(if (recipient.id != -1) recipient else null))

    val uiState: LiveData<UiState> = uiStateFlow.asLiveData()

    init {
        // Sent once per ViewModel instance, including the empty placeholder with id -1 when no
        // recipient was passed in.
        sendEvent(RecipientLoadedEvent(recipient = recipient))
    }

    fun save() {
        if (validate()) {
            // Nothing is sent when validation fails, because the user already got a
            // ValidationErrorEvent.
            if (recipient.id == -1) createRecipient() else updateRecipient()
        }
    }

    fun setLastName(lastName: String) {
        this.lastName = lastName
    }

    fun setSecondName(secondName: String) {
        this.secondName = secondName
    }

    fun setFirstName(firstName: String) {
        this.firstName = firstName
    }

    fun setPhone(phone: String) {
        // The phone is stored normalized, so validation and the request both see the same form.
        this.phone = phone.normalizePhone()
    }

    fun setDefault(defaultOn: Boolean) {
        this.isDefault = defaultOn
    }

    private fun createRecipient() {
        // Drops repeat taps while any request from this ViewModel is still running.
        if (loadingType != LoadingType.NONE) return

        viewModelScope.launch {
            setLoadingType(LoadingType.BLOCKING)

            // A new record is sent with id 0, and an empty second name is sent as null rather than
            // "".
            when (val result = apiRepository.createRecipient(
                DeliveryRecipient(
                    0,
                    lastName,
                    firstName,
                    secondName.takeIf { !it.isNullOrEmpty() },
                    phone,
                    isDefault
                )
            )) {
                is ApiResult.Success -> updateUser()
                is ApiResult.Failure -> {
                    // An empty server message falls back to the generic failure text.
                    if (result.message.isEmpty()) {
                        showMessage(R.string.request_failure)
                    } else {
                        showErrorMessage(result.message)
                    }
                }
                is ApiResult.ApiNoConnection -> showMessage(R.string.common_no_internet)
            }

            // Reset after every outcome; because updateUser suspends and is awaited, loading stays
            // BLOCKING until the user refresh also ends.
            setLoadingType(LoadingType.NONE)
        }
    }

    private fun updateRecipient() {
        if (loadingType != LoadingType.NONE) return

        viewModelScope.launch {
            setLoadingType(LoadingType.BLOCKING)

            // The id goes both as the target argument and inside the body.
            when (val result = apiRepository.updateRecipient(
                recipient.id, DeliveryRecipient(
                    recipient.id,
                    lastName,
                    firstName,
                    secondName.takeIf { !it.isNullOrEmpty() },
                    phone,
                    isDefault
                )
            )) {
                is ApiResult.Success -> updateUser()
                is ApiResult.Failure -> {
                    if (result.message.isEmpty()) {
                        showMessage(R.string.request_failure)
                    } else {
                        showErrorMessage(result.message)
                    }
                }
                is ApiResult.ApiNoConnection -> showMessage(R.string.common_no_internet)
            }

            setLoadingType(LoadingType.NONE)
        }
    }

    fun onDeleteConfirmClick() {
        if (loadingType != LoadingType.NONE) return

        viewModelScope.launch {
            setLoadingType(LoadingType.BLOCKING)

            // Unlike create and update, any failure here shows only the generic text and ignores
            // the server message.
            when (apiRepository.deleteRecipient(recipient.id)) {
                is ApiResult.Success -> updateUser()
                is ApiResult.Failure -> showMessage(R.string.request_failure)
                is ApiResult.ApiNoConnection -> showMessage(R.string.common_no_internet)
            }

            setLoadingType(LoadingType.NONE)
        }
    }

    private fun validate(): Boolean {
        val errors = ValidationErrors()
        // Each failed check adds one field key. For example, an empty last name that fails
        // "user_name" plus a bad phone gives last_name and phone, one event, and false.
        if (!configurationsManager.validatePattern("user_name", lastName)) errors.add("last_name")

        if (!configurationsManager.validatePattern("user_name", firstName)) errors.add("first_name")

        // The second name is optional, so it is checked only when present.
        if (!secondName.isNullOrEmpty() && !configurationsManager.validatePattern(
                "user_name",
                secondName!!
            )
        ) {
            errors.add("second_name")
        }

        if (!configurationsManager.validatePattern("user_phone", phone)) errors.add("phone")

        if (!errors.isEmpty()) sendEvent(ValidationErrorEvent(errors))

        return errors.isEmpty()
    }

    private suspend fun updateUser() {
        // On success only the first record is used; an empty list updates nothing and shows no
        // message.
        when (val userInfoResult = apiRepository.getUserInfo()) {
            is ApiResult.Success -> {
                userInfoResult.data.records.firstOrNull()?.let {
                    userManager.updateUserInfo(it)
                    notifyUserUpdated()
                }
            }
            is ApiResult.Failure -> showMessage(R.string.request_failure)
            is ApiResult.ApiNoConnection -> showMessage(R.string.common_no_internet)
        }
    }

    data class UiState(val recipient: DeliveryRecipient? = null)
}
