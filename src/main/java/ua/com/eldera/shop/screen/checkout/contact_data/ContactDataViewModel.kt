/*
 * Keeps the checkout contact form (city, first and last name, phone) and checks it before checkout
 * goes on. Init fills the form from the saved state handle and the current user, then a coroutine
 * watches the user flow and replaces the form when the user id changes. Name and phone edits
 * change the current UiState in place, while choosing a city or a user change emits a new copy
 * through uiStateLive. onContinueClick runs isValid, which may ask the server whether a guest's
 * phone is already registered, then saves guest details to preferences and emits ContinueEvent.
 */
package ua.com.eldera.shop.screen.checkout.contact_data

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.client.CriteoClient
import ua.com.eldera.shop.client.RtbHouseClient
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.managers.FirebaseManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.section.TiresParamsViewModel
import ua.com.eldera.shop.utils.exts.cleanPhone
import ua.com.eldera.shop.util.ext.formatPhone

class ContactDataViewModel @Inject constructor(
    private val firebaseManager: FirebaseManager,
    private val rtbHouseClient: RtbHouseClient,
    private val criteoClient: CriteoClient,
    private val dataManager: DataManager,
    private val analyticsManager: AnalyticsManager,
    private val userManager: UserManager,
    private val preferencesManager: PreferencesManager,
    private val configurationsManager: ConfigurationsManager,
    private val apiRepository: ApiRepository,
    private val savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    /**
     * The name and phone fields are var because setFirstName, setLastName and setPhone assign them
     * on the current instance rather than copying it.
     */
    data class UiState(
        val localityAddress: LocalityAddress? = null,
        val isUserLogged: Boolean = false,
        var firstName: String = "",
        var lastName: String = "",
        var phone: String = CONTRY_PHONE_CODE,
        val phoneHints: List<String> = ArrayList()
    )

    private val uiStateFlow = MutableStateFlow(UiState())
    /**
     * Observers of uiStateLive see only values assigned to uiStateFlow, not in-place field
     * changes.
     */
    val uiStateLive = uiStateFlow.asLiveData()

    val uiState: UiState get() = uiStateFlow.value
    /**
     * Last user id seen, which the collector in init compares against.
     */
    private var userId: Int

    init {
        userId = userManager.getUser().id
        f.a.a.b("#=# init " + userId)
        // Unlike the default, a phone missing from saved state becomes an empty string rather than
        // the country code prefix.
        uiStateFlow.value  = uiState.copy(
            localityAddress = savedStateHandle.get<LocalityAddress>(LOCALITY_ADDRESS),
            isUserLogged = userManager.hasSessionToken(),
            firstName = savedStateHandle.get<String>("firstName") ?: "",
            lastName = savedStateHandle.get<String>("lastName") ?: "",
            phone = savedStateHandle.get<String>(PHONE) ?: "",
            // only complete formatted numbers are offered as hints
            phoneHints = userManager.getUser().phones.map { it.title.formatPhone() }.filter { it.length == 17 }
        )
        // The id is read before collecting starts, so a first value carrying the same id leaves
        // the restored form untouched.
        viewModelScope.launch {
            userManager.userFlow.collect {
                // Only a user id different from the last one seen replaces the form, so updates
                // for the same user leave typed input alone.
                if (userId != it.id) {
                    userId = it.id
                    f.a.a.b("#=# onUserChanged " + it.id)
                    // phoneHints is not set here, so the hints built in init survive a user
                    // change; a user with no phones gets the country code prefix.
                    uiStateFlow.value = uiState.copy(
                        localityAddress = it.localityAddress,
                        isUserLogged = userManager.hasSessionToken(),
                        firstName = it.firstName,
                        lastName = it.lastName,
                        phone = it.phones.firstOrNull()?.title ?: CONTRY_PHONE_CODE
                    )
                }
            }
        }
    }

    /**
     * Collects error keys for each failed check, with both names matched against the "user_name"
     * pattern and the cleaned phone against "user_phone". Returns true only when no key was added.
     * Any failure is reported to analytics and emitted as ValidationFailed.
     */
    private suspend fun isValid(): Boolean {
        val errors = TiresParamsViewModel.ValidationErrors()
        if (uiState.localityAddress == null) errors.addError(LOCATION)
        if (uiState.firstName.isEmpty()
            || !configurationsManager.matchesPattern(USER_NAME, uiState.firstName)
        ) errors.addError(
            FIRST_NAME
        )
        if (uiState.lastName.isEmpty()
            || !configurationsManager.matchesPattern(USER_NAME, uiState.lastName)
        ) errors.addError(
            LAST_NAME
        )
        if (!configurationsManager.matchesPattern(USER_PHONE, uiState.phone.cleanPhone())) errors.addError(
            PHONE
        )
        else if (!userManager.hasSessionToken() && uiState.localityAddress != null) {
            // Blocking loading covers only the network call and is cleared before the result is
            // handled.
            loading.value = LoadingType.BLOCKING
            val result = apiRepository.checkUserExists(uiState.phone.cleanPhone())
            loading.value = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> {
                    if (result.data.userExist) {
                        errors.addError(ALREADY_REGISTERED)
                        // AlreadyRegisteredEvent is emitted alongside the validation error, with
                        // the cleaned phone.
                        events.value = AlreadyRegisteredEvent(uiState.phone.cleanPhone())
                    }
                }
                is ApiResult.ConnectionError -> {
                    // Connection and other API errors add the same error key and differ only in
                    // the message shown.
                    errors.addError(ERROR_CHECK_PHONE)
                    setCounter(R.string.common_no_internet)
                }
                is ApiResult.Error -> {
                    errors.addError(ERROR_CHECK_PHONE)
                    setCounter(R.string.request_failure)
                }
            }
        }
        if (!errors.isValid()) {
            analyticsManager.sendValidationErrors("CheckoutUserInfo", errors.toString())
            events.value = TiresParamsViewModel.ValidationFailed(
                errors
            )
        }
        return errors.isValid()
    }

    fun onSignInClick() {
        analyticsManager.sendClick("CheckoutUserInfo", "signin")
        val phone = uiState.phone.cleanPhone()
        // ShowAuth gets the cleaned phone only when it is exactly 12 characters long, otherwise an
        // empty string.
        events.value = ShowAuth(if (phone.length == 12) phone else "")
    }

    fun onCloseClick() {
        events.value = Empty()
    }

    fun onContinueClick() {
        viewModelScope.launch {
            analyticsManager.sendClick("CheckoutUserInfo", "orderProceed")
            if (isValid()) {
                // The non-null assertion below relies on isValid having added the city error for a
                // missing locality.
                val localityAddress = uiState.localityAddress
                val firstName = uiState.firstName
                val lastName = uiState.lastName
                val phone = uiState.phone.cleanPhone()
                // Guest details are stored under the same keys that serve as validation error
                // names.
                if (!userManager.hasSessionToken()) {
                    preferencesManager.putString(FIRST_NAME, uiState.firstName)
                    preferencesManager.putString(LAST_NAME, uiState.lastName)
                    preferencesManager.putString(PHONE, uiState.phone.cleanPhone())
                }
                events.value = ContinueEvent(localityAddress!!, lastName, firstName, phone)
            }
        }
    }

    fun setFirstName(firstName: String) {
        // No new state is emitted, so the edit reaches later reads of uiState and the next copy()
        // call.
        uiStateFlow.value.firstName = firstName
    }

    fun setLastName(lastName: String) {
        uiStateFlow.value.lastName = lastName
    }

    fun onCityChosen(localityAddress: LocalityAddress) {
        analyticsManager.sendEvent("CheckoutUserInfo", "cityChoose", label = localityAddress.title)
        // Only the city replaces the state with a new copy, so observers are notified of it.
        uiStateFlow.value = uiState.copy(localityAddress = localityAddress)
    }

    fun setPhone(phone: String) {
        uiStateFlow.value.phone = phone
    }

    /**
     * Nothing is reset.
     */
    override fun reset() {}

    /**
     * The constructor takes lastName before firstName, which onContinueClick follows.
     */
    class ContinueEvent(
        val localityAddress: LocalityAddress,
        val lastName: String,
        val firstName: String,
        val phone: String
    ) : Event

    class AlreadyRegisteredEvent(val phone: String) : Event

    /**
     * PHONE is used as a saved state key, a validation error key and a preferences key.
     */
    companion object {
        private const val CONTRY_PHONE_CODE = "+380 "
        private const val USER_NAME = "user_name"
        private const val USER_PHONE = "user_phone"
        private const val LOCATION = "city"
        private const val FIRST_NAME = "first_name"
        private const val LAST_NAME = "last_name"
        private const val PHONE = "phone"
        private const val ALREADY_REGISTERED = "already_registered"
        private const val ERROR_CHECK_PHONE = "error_check_phone"
        private const val LOCALITY_ADDRESS = "localityAddress"
    }
}
