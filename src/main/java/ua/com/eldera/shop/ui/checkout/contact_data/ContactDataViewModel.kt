package ua.com.eldera.shop.ui.checkout.contact_data

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.ui.views.ValidationErrors
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.utils.exts.cleanPhone

/**
 * The checkout contact form (locality, names, phone): the fields start from the screen's arguments
 * and are validated before they go back to checkout.
 */
@HiltViewModel
class ContactDataViewModel @Inject constructor(
    private val userManager: UserManager,
    private val configurationsManager: ConfigurationsManager,
    private val apiRepository: ApiRepository,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Names and phone are vars: typing changes them in place, so no new state is emitted and the
     * fields are not rewritten while the user types.
     */
    data class UiState(
        val localityAddress: LocalityAddress? = null,
        var lastName: String = "",
        var firstName: String = "",
        var phone: String = "",
        val phoneHints: List<String> = emptyList()
    )

    private val uiStateFlow = MutableStateFlow(
        UiState(
            localityAddress = savedStateHandle.get<LocalityAddress>(ARG_LOCALITY_ADDRESS),
            lastName = savedStateHandle.get<String>(ARG_LAST_NAME).orEmpty(),
            firstName = savedStateHandle.get<String>(ARG_FIRST_NAME).orEmpty(),
            phone = savedStateHandle.get<String>(ARG_PHONE).orEmpty(),
            // only complete formatted numbers are offered as hints
            phoneHints = userManager.user.phones.map { it.title.formatPhone() }.filter { it.length == 17 }
        )
    )
    val uiState: LiveData<UiState> = uiStateFlow.asLiveData()

    fun onLocalityChanged(localityAddress: LocalityAddress) {
        uiStateFlow.value = uiStateFlow.value.copy(localityAddress = localityAddress)
    }

    fun onFirstNameChanged(firstName: String) {
        uiStateFlow.value.firstName = firstName
    }

    fun onLastNameChanged(lastName: String) {
        uiStateFlow.value.lastName = lastName
    }

    fun onPhoneChanged(phone: String) {
        uiStateFlow.value.phone = phone
    }

    /**
     * The city picker is opened for this form only, so the chosen city is not saved as the user's.
     */
    fun showChooseCity() {
        sendEvent(ShowChooseCity(saveAsUserCity = false))
    }

    fun onContinueClick() = onSaveClick()

    fun onSaveClick() {
        viewModelScope.launch {
            if (isValid()) {
                val state = uiStateFlow.value
                sendEvent(SaveContactData(state.localityAddress!!, state.lastName, state.firstName, state.phone.cleanPhone()))
            }
        }
    }

    private suspend fun isValid(): Boolean {
        val state = uiStateFlow.value
        val errors = ValidationErrors()
        if (state.localityAddress == null) errors.add(LOCATION)
        if (state.lastName.isEmpty() || !matchesPattern(USER_NAME, state.lastName)) errors.add(LAST_NAME)
        if (state.firstName.isEmpty() || !matchesPattern(USER_NAME, state.firstName)) errors.add(FIRST_NAME)
        if (!matchesPattern(USER_PHONE, state.phone.cleanPhone())) {
            errors.add(PHONE)
        } else if (!userManager.isLogged()) {
            // A guest may not order with the phone of an existing account.
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.usersExists(state.phone.cleanPhone())
            loadingType = LoadingType.NONE
            if (result is ApiResult.Success && result.data.userExist) {
                errors.add(ALREADY_REGISTERED)
                sendEvent(PhoneAlreadyRegistered(state.phone.cleanPhone()))
            }
        }
        if (!errors.isValid()) sendEvent(ShowErrors(errors))
        return errors.isValid()
    }

    /**
     * A value matches when every configured pattern of that name finds it (no error message).
     */
    private fun matchesPattern(patternName: String, value: String): Boolean =
        configurationsManager.findErrorMessage(patternName, value) == null

    class SaveContactData(
        val localityAddress: LocalityAddress,
        val lastName: String,
        val firstName: String,
        val phone: String
    ) : Event

    class PhoneAlreadyRegistered(val phone: String) : Event

    companion object {
        private const val ARG_LOCALITY_ADDRESS = "ARG_LOCALITY_ADDRESS"
        private const val ARG_PHONE = "ARG_PHONE"
        private const val ARG_FIRST_NAME = "ARG_FIRST_NAME"
        private const val ARG_LAST_NAME = "ARG_LAST_NAME"
        private const val USER_NAME = "user_name"
        private const val USER_PHONE = "user_phone"
        private const val LOCATION = "city"
        private const val FIRST_NAME = "first_name"
        private const val LAST_NAME = "last_name"
        private const val PHONE = "phone"
        private const val ALREADY_REGISTERED = "already_registered"
    }
}
