/*
 * Handles the screen for adding a delivery address to a logged-in user's profile. It seeds a
 * mutable DeliveryAddress and a UiState flow from the saved-state arguments, and the setters keep
 * both in step as the user edits. When the app is configured for Poland it loads postal-code info
 * for the chosen locality. Typed street text goes through a debounced shared flow into
 * loadStreets, which caches suggestions and either selects the only match or sends hints.
 * onSaveClicked validates the fields, then saveAddress posts them, and for a main address
 * saveMainAddress marks it main before the screen closes.
 */
package ua.com.eldera.shop.ui.profile.delivery_addresses.delivery_address

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.request.personal_info.AddressParam
import ua.com.eldera.shop.api.request.personal_info.AddressesParam
import ua.com.eldera.shop.api.response.result.LocalityInfoResult
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Street
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.checkout.delivery.address.DeliveryAddressViewModel.ShowPostCodeError
import ua.com.eldera.shop.ui.checkout.delivery.address.DeliveryAddressViewModel.ShowStreetHints
import ua.com.eldera.shop.util.ext.launchAndCollect
import ua.com.eldera.shop.util.ext.notContains
import app.ui.views.ValidationErrors

@HiltViewModel
class DeliveryAddressViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    private val configurationsManager: ConfigurationsManager,
    private val defaultDispatcher: CoroutineDispatcher
) : BaseViewModel() {

    /**
     * The var fields are changed in place by the setters, which alters the current value without
     * the StateFlow emitting a new state, so uiState observers only see them on the next update
     * call.
     */
    data class UiState(
        val city: String = "",
        val showPostcode: Boolean = false,
        var postcode: String = "",
        val postCodeHelperText: String? = null,
        val postCodes: List<String>? = null,
        var street: String = "",
        var house: String = "",
        var flat: String = "",
        var isMain: Boolean = false,
        val showDelete: Boolean = false
    )

    private val uiStateFlow = MutableStateFlow(UiState())
    val uiState: LiveData<UiState> = uiStateFlow.asLiveData()

    /**
     * An empty value means no locality is chosen, and onActivated closes the screen in that case.
     */
    private var cityMdmId = ""
    private var deliveryAddress: DeliveryAddress = DeliveryAddress()
    /**
     * Null until locality info loads. onSaveClicked then treats the code list as empty, so every
     * postcode is rejected.
     */
    private var postCodeInfo: LocalityInfoResult.PostalCode? = null
    /**
     * Suggested streets gathered across searches for the current city, deduplicated by mdmId.
     * onLocalityChanged clears it.
     */
    private var streets: List<Street> = listOf()
    /**
     * Read once from the arguments, and reapplied by onLocalityChanged.
     */
    private var showPostcode = false

    /**
     * This is a MutableSharedFlow with no replay or buffer, so emit suspends until the collector
     * started in init takes the value. onStreetChanged emits from a launched coroutine for that
     * reason.
     */
    private val streetSearchFlow = MutableSharedFlow<String>()

    init {
        (savedStateHandle.get<Any>("ARG_DELIVERY_ADDRESS") as? DeliveryAddress)?.let {
            deliveryAddress = it
            cityMdmId = deliveryAddress.cityMdmId ?: ""
            showPostcode = savedStateHandle.get<Boolean>("ARG_SHOW_POSTCODE") == true
            // The delete option is hidden for an address whose id is -1.
            uiStateFlow.update { state ->
                state.copy(
                    city = deliveryAddress.cityTitle ?: "",
                    showPostcode = showPostcode,
                    postcode = deliveryAddress.postalCode ?: "",
                    street = deliveryAddress.street ?: "",
                    house = deliveryAddress.house,
                    flat = deliveryAddress.flat,
                    isMain = deliveryAddress.isMain,
                    showDelete = deliveryAddress.id != -1
                )
            }
        }

        // Search only for texts of at least 3 chars that are not already a known street
        streetSearchFlow.debounce(700)
            .filter { it.length >= 3 }
            .filter { text -> streets.none { it.title == text } }
            .flowOn(defaultDispatcher)
            .launchAndCollect(viewModelScope) { loadStreets(it) }
    }

    /**
     * Fetches postal-code info for cityMdmId. On success it stores the codes and publishes the
     * helper text and list. On either error it sets errorType and leaves postCodeInfo null, so the
     * next onActivated tries again.
     */
    private fun loadLocalityInfo() {
        // Skips the call while any blocking load is running, so two requests never overlap.
        if (loadingType != LoadingType.NONE) return
        loadingType = LoadingType.BLOCKING
        viewModelScope.launch {
            when (val result = apiRepository.localityInfo(cityMdmId)) {
                is ApiResult.ConnectionError -> {
                    loadingType = LoadingType.NONE
                    errorType = ErrorType.BAD_CONNECTION
                }
                is ApiResult.Failure -> {
                    loadingType = LoadingType.NONE
                    errorType = ErrorType.BAD_REQUEST
                }
                is ApiResult.Success -> {
                    loadingType = LoadingType.NONE
                    postCodeInfo = result.data.postalCode
                    // A missing code array becomes an empty list.
                    val codes = postCodeInfo?.codes?.toList() ?: emptyList()
                    uiStateFlow.update { state ->
                        state.copy(
                            postCodeHelperText = postCodeInfo?.patternMessage,
                            postCodes = codes
                        )
                    }
                }
            }
        }
    }

    /**
     * Runs on each activation. The locality load is repeated only while postCodeInfo is still
     * null.
     */
    override fun onActivated() {
        if (cityMdmId.isEmpty() || !userManager.isLogged()) {
            close()
            return
        }

        if (configurationsManager.isPoland && postCodeInfo == null) {
            loadLocalityInfo()
        }
    }

    /**
     * Street suggestions are not gated by loadingType, so several searches can be in flight at
     * once.
     */
    private fun loadStreets(query: String) {
        viewModelScope.launch {
            when (val result = apiRepository.suggestStreets(cityMdmId, query)) {
                is ApiResult.ConnectionError -> showMessageRes(R.string.error_message)
                is ApiResult.Failure -> showMessageRes(R.string.error_server)
                is ApiResult.Success -> {
                    // distinctBy keeps the first item with a given mdmId, so an entry already
                    // cached wins over a newer one.
                    streets = (streets + result.data.records).distinctBy { it.mdmId }
                    // The id is cleared before matching. When zero or several streets match, the
                    // street stays unselected and save validation flags it until a hint is picked.
                    deliveryAddress.streetMdmId = null
                    // Case-insensitive substring match against every cached street, not only this
                    // response. For example, "Kwiat" matches both "Kwiatowa" and "Kwiatkowskiego",
                    // so hints are shown instead of auto-selecting.
                    val matchIus = streets.filter {
                        it.title.contains(query, ignoreCase = true)
                    }
                    // Only a single match is selected. It is written through update, which emits a
                    // new UiState, unlike the setters.
                    if (matchIus.size == 1) {
                        matchIus.first().let { street ->
                            deliveryAddress.streetMdmId = street.mdmId
                            deliveryAddress.street = street.title
                            uiStateFlow.update { state ->
                                state.copy(street = street.title)
                            }
                        }
                    } else if (matchIus.size > 1) {
                        sendEvent(ShowStreetHints(matchIus.map { it.title }))
                    }
                }
            }
        }
    }

    /**
     * Posts the address. Failure shows the server's message, or a generic one if it is empty.
     * Success either closes with a toast or hands off to saveMainAddress.
     */
    private fun saveAddress() {
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            when (val result = apiRepository.addUserInfo(
                AddressParam(
                    cityMdmId = cityMdmId,
                    streetMdmId = deliveryAddress.streetMdmId,
                    street = deliveryAddress.street,
                    house = deliveryAddress.house,
                    flat = deliveryAddress.flat,
                    postalCode = deliveryAddress.postalCode
                )
            )) {
                is ApiResult.Failure -> {
                    loadingType = LoadingType.NONE
                    if (result.errorMessage.isEmpty()) {
                        showMessageRes(R.string.error_server)
                    } else {
                        showMessage(result.errorMessage)
                    }
                }
                is ApiResult.ConnectionError -> {
                    loadingType = LoadingType.NONE
                    showMessageRes(R.string.error_message)
                }
                is ApiResult.Success -> {
                    loadingType = LoadingType.NONE
                    // The main-address branch leaves the toast and close() to saveMainAddress.
                    if (deliveryAddress.isMain) saveMainAddress()
                    else {
                        sendEvent(ShowToast(resId = R.string.msg_address_successfully_added))
                        close()
                    }
                }
            }
        }
    }

    /**
     * Marks the newly added address as main. It fetches the session and takes the last entry in
     * its delivery addresses as that address. The short-circuit && skips updateAddresses when the
     * fetch fails.
     */
    private fun saveMainAddress() {
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.sessionFetch()
            val updated = result is ApiResult.Success &&
                apiRepository.updateAddresses(
                    addresses = AddressesParam(result.data.deliveryAddresses.last().id, true)
                ) is ApiResult.Success
            // The address is added either way, so the screen closes; the success toast shows only
            // after the session fetch and the update succeeded.
            sendEvent(ShowToast(resId = if (updated) R.string.msg_address_successfully_added else R.string.error_server))
            close()
        }
    }

    /**
     * Like setFlat and setHouse, this writes to the address and mutates the current UiState in
     * place without a new emission.
     */
    fun setMain(value: Boolean) {
        deliveryAddress.isMain = value
        uiStateFlow.value.isMain = value
    }

    fun setFlat(flat: String) {
        deliveryAddress.flat = flat
        uiStateFlow.value.flat = flat
    }

    fun setHouse(house: String) {
        deliveryAddress.house = house
        uiStateFlow.value.house = house
    }

    /**
     * Does nothing when the locality is the same. Otherwise it starts a fresh address for the new
     * city and resets the street cache and the postal info.
     */
    fun onLocalityChanged(localityAddress: LocalityAddress) {
        if (cityMdmId != localityAddress.mdmId) {
            cityMdmId = localityAddress.mdmId

            deliveryAddress = DeliveryAddress()
            // Taken from the UiState, which setMain mutates, so the main choice survives the
            // reset.
            deliveryAddress.isMain = uiStateFlow.value.isMain
            deliveryAddress.cityMdmId = localityAddress.mdmId
            deliveryAddress.cityTitle = localityAddress.title
            // In Poland mode an empty string is sent as the postcode, elsewhere null. The UI shows
            // "" in both cases.
            deliveryAddress.postalCode = if (configurationsManager.isPoland) "" else null
            streets = listOf()
            postCodeInfo = null
            if (configurationsManager.isPoland) loadLocalityInfo()
            uiStateFlow.update { state ->
                state.copy(
                    city = localityAddress.title,
                    showPostcode = showPostcode,
                    postcode = deliveryAddress.postalCode ?: "",
                    postCodes = emptyList(),
                    street = "",
                    house = "",
                    flat = ""
                )
            }
        }
    }

    /**
     * Outside Poland the postcode is ignored, so postalCode keeps the value from the arguments or
     * the reset.
     */
    fun onPostalCodeChanged(text: String) {
        if (configurationsManager.isPoland) {
            deliveryAddress.postalCode = text
            uiStateFlow.value.postcode = text
        }
    }

    /**
     * All checks run before deciding, so every invalid field is reported together. For example, a
     * postcode missing from the loaded list plus an invalid flat give errors "postal_code" and
     * "flat", and both a ShowPostCodeError and a ShowErrors event are sent.
     */
    fun onSaveClicked() {
        val errors = ValidationErrors()
        val postCode = deliveryAddress.postalCode ?: ""
        if (configurationsManager.isPoland) {
            if ((postCodeInfo?.codes ?: emptyList()).notContains(postCode)) {
                errors.add("postal_code")
                sendEvent(ShowPostCodeError(postCodeInfo?.codesMessage ?: ""))
            }
        }
        // A street counts as valid only once it has an mdmId, meaning it was selected from
        // suggestions.
        if (deliveryAddress.streetMdmId == null) errors.add("street")
        // The house and flat rules come from configurationsManager under the keys "house" and
        // "flat".
        if (!configurationsManager.isValidCheckoutPattern("house", deliveryAddress.house))
            errors.add("house")
        if (!configurationsManager.isValidCheckoutPattern("flat", deliveryAddress.flat))
            errors.add("flat")
        if (errors.isValid()) saveAddress()
        else sendEvent(ShowErrors(errors))
    }

    /**
     * Unchanged text is ignored. An exact title match in the cache sets the id at once with no
     * search. Otherwise the text is emitted, and the debounced flow drops it if it is shorter than
     * 3 chars. For example, "Kw" is emitted but never searched, while a cached "Kwiatowa" is
     * selected directly.
     */
    fun onStreetChanged(searchText: String) {
        if (deliveryAddress.street != searchText) {
            viewModelScope.launch {
                deliveryAddress.street = searchText
                deliveryAddress.streetMdmId = streets.firstOrNull { it.title == searchText }?.mdmId
                if (deliveryAddress.streetMdmId == null) {
                    streetSearchFlow.emit(searchText)
                } else {
                    uiStateFlow.value.street = searchText
                }
            }
        }
    }
}
