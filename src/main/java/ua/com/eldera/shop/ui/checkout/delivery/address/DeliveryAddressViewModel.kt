/*
 * Backs a checkout form for one delivery address inside a single city. It is seeded from
 * saved-state arguments and from the user's saved addresses in that city. Field callbacks and
 * coroutines both write into one mutable DeliveryAddress, which is also the object handed out on
 * save. A street id is resolved from saved addresses or from street suggestions fetched through a
 * debounced flow. Depending on configuration flags, it fetches either one postcode for street plus
 * house or a list of allowed postcodes, then validates and reports through events.
 */
package ua.com.eldera.shop.ui.checkout.delivery.address

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.ui.views.ValidationErrors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult.ConnectionError
import ua.com.eldera.shop.api.ApiResult.Failure
import ua.com.eldera.shop.api.ApiResult.Success
import ua.com.eldera.shop.api.response.result.LocalityInfoResult
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.model.dto.Street
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.util.ext.launchAndCollect
import ua.com.eldera.shop.util.ext.notContains

@OptIn(FlowPreview::class)
@HiltViewModel
class DeliveryAddressViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    private val configurationsManager: ConfigurationsManager,
    savedStateHandle: SavedStateHandle,
    private val defaultDispatcher: CoroutineDispatcher,
) : BaseViewModel() {
    /**
     * The fields are vars, and some handlers assign them on uiState.value directly. That changes
     * the current object in place without emitting a new value, so LiveData observers see it only
     * after a later update copies the state.
     */
    data class UiState(
        var postcode: String = "",
        var showPostcode: Boolean = false,
        var postcodeHelperText: String = "",
        var postCodes: List<String>? = null,
        var street: String = "",
        var house: String = "",
        var flat: String = "",
        var deliveryAddressItems: List<AddressItem> = emptyList()
    )

    private val uiState = MutableStateFlow(UiState())
    val uiStateLiveData = uiState.asLiveData()

    /**
     * Stays empty when no address argument was passed, and onActivated then closes the screen.
     */
    private var cityMdmId = ""
    /**
     * Working copy of the address, mutated in place by the change callbacks, by applySavedAddress
     * and by request coroutines, and sent as is in ShowSaved.
     */
    private var deliveryAddress = DeliveryAddress()
    /**
     * The user's saved addresses in the same city. After a successful locality request, it is
     * narrowed to those whose postcode is in the allowed list.
     */
    private var cityAddresses = emptyList<DeliveryAddress>()
    /**
     * Null until loadLocalityInfoPL succeeds; onActivated treats null as not loaded yet.
     */
    private var postcodeInfo: LocalityInfoResult.PostalCode? = null
    /**
     * The latest street suggestions, read both to resolve a street id and to skip searching for a
     * text that already matches one.
     */
    private var streets = emptyList<Street>()

    private var showPostcode = false

    /**
     * Receives typed street texts that could not be resolved to an id; the init pipeline turns
     * them into suggestion requests.
     */
    private val streetsFlow = MutableSharedFlow<String>()

    init {
        (savedStateHandle.get<Any>(ARG_DELIVERY_ADDRESS) as? DeliveryAddress)?.let {
            deliveryAddress = it
            cityMdmId = it.cityMdmId.orEmpty()
        }
        cityAddresses = userManager.user.deliveryAddresses.filter { it.cityMdmId == deliveryAddress.cityMdmId }
        showPostcode = savedStateHandle.get<Boolean>(ARG_SHOW_POSTCODE) == true
        // Initial helper text; a successful locality request replaces it with the server's pattern
        // message.
        val postcodeHelperText = configurationsManager.findErrorMessage("postal_code", "")
        uiState.update {
            it.copy(
                postcode = deliveryAddress.postalCode.orEmpty(),
                showPostcode = showPostcode,
                postcodeHelperText = postcodeHelperText.orEmpty(),
                street = deliveryAddress.street.orEmpty(),
                house = deliveryAddress.house,
                flat = deliveryAddress.flat,
                deliveryAddressItems = cityAddresses.map { address -> AddressItem(deliveryAddress = address) }
            )
        }
        // Only text that stays unchanged for 700 ms passes: typing "Mai" and then "Main" within
        // that time searches only "Main". The filters read streets at emission time, not at setup.
        streetsFlow.debounce(700L)
            .filter { it.length >= 3 } // search from 3 characters on
            .filter { streets.none { street -> street.title == it } } // skip a text that already equals a loaded street
            .flowOn(defaultDispatcher)
            .launchAndCollect(viewModelScope) { loadStreets(it) }
    }

    /**
     * Fetches allowed postcodes for the city under a blocking loading state. The loadingType guard
     * makes a call return without requesting while any other load runs.
     */
    private fun loadLocalityInfoPL() {
        if (loadingType != LoadingType.NONE) return
        loadingType = LoadingType.BLOCKING
        viewModelScope.launch {
            when (val result = apiRepository.localityInfo(cityMdmId)) {
                is Success -> {
                    loadingType = LoadingType.NONE
                    postcodeInfo = result.data.postalCode
                    // Null codes give an empty list, which then empties cityAddresses. With codes
                    // [A] and saved addresses with postcodes A and B, only the A address stays
                    // listed.
                    val postcodes = postcodeInfo?.codes?.toList().orEmpty()
                    cityAddresses = cityAddresses.filter { it.postalCode in postcodes }
                    uiState.update {
                        it.copy(
                            postcodeHelperText = postcodeInfo?.patternMessage.orEmpty(),
                            postCodes = postcodes,
                            deliveryAddressItems = cityAddresses.map { address -> AddressItem(deliveryAddress = address) }
                        )
                    }
                }
                is ConnectionError -> {
                    // postcodeInfo stays null, so the next onActivated with testFlag set requests
                    // it again.
                    loadingType = LoadingType.NONE
                    errorType = ErrorType.BAD_CONNECTION
                }
                is Failure -> {
                    loadingType = LoadingType.NONE
                    errorType = ErrorType.BAD_REQUEST
                }
            }
        }
    }

    /**
     * Runs only with debugFlag and showPostcode both set. A call made while another load is
     * running is dropped rather than queued.
     */
    private fun loadPostcodeUA() {
        if (!configurationsManager.debugFlag || !showPostcode) return
        if (loadingType != LoadingType.NONE) return
        val streetMdmId = deliveryAddress.streetMdmId.orEmpty() // Cannot request postal code without street and house
        val house = deliveryAddress.house
        // With no street id or an empty house, no request is made and the postcode is left as it
        // is.
        if (streetMdmId.isNotEmpty() && house.isNotEmpty()) {
            viewModelScope.launch {
                loadingType = LoadingType.NON_BLOCKING
                when (val result = apiRepository.localityPostalCode(cityMdmId, streetMdmId, house)) {
                    is Success -> {
                        loadingType = LoadingType.NONE
                        val postcode = result.data.postalCode.orEmpty()
                        if (deliveryAddress.streetMdmId == streetMdmId && deliveryAddress.house == house) { // apply only if street and house did not change meanwhile
                            deliveryAddress.postalCode = postcode
                            uiState.update {
                                it.copy(postcode = postcode)
                            }
                        }
                    }
                    is ConnectionError -> {
                        loadingType = LoadingType.NONE
                        showMessageRes(R.string.error_no_connection)
                    }
                    is Failure -> loadingType = LoadingType.NONE
                }
            }
        }
    }

    /**
     * Has no loadingType guard, so each debounced text starts its own request. It neither updates
     * uiState.street nor requests a postcode.
     */
    private fun loadStreets(text: String) {
        viewModelScope.launch {
            when (val result = apiRepository.suggestStreets(cityMdmId, text)) {
                is Success -> {
                    streets = result.data.records
                    deliveryAddress.streetMdmId = null // reassigned below if a match is found
                    cityAddresses.find { it.street == text }?.let { deliveryAddress.streetMdmId = it.streetMdmId }
                    // Runs after the saved-address lookup, so an exact suggestion title overrides
                    // a saved address's id.
                    streets.find { it.title == text }?.let { deliveryAddress.streetMdmId = it.mdmId }
                    // Hints appear only for two or more suggestions. A single suggestion that
                    // differs from the text leaves the id null with no hint.
                    if (streets.count() > 1) {
                        sendEvent(ShowStreetHints(streets.map { it.title }))
                    }
                }
                is ConnectionError -> {
                    showMessageRes(R.string.error_no_connection)
                }
                is Failure -> {
                    showMessageRes(R.string.error_save_changes)
                }
            }
        }
    }

    /**
     * Copies the chosen saved address field by field into the working copy instead of replacing
     * the object.
     */
    private fun applySavedAddress(address: DeliveryAddress) {
        val postcode = address.postalCode.orEmpty()
        val street = address.street.orEmpty()
        val house = address.house
        val flat = address.flat
        deliveryAddress.postalCode = postcode
        deliveryAddress.street = street
        deliveryAddress.streetMdmId = address.streetMdmId
        deliveryAddress.house = house
        deliveryAddress.flat = flat
        // Requested after the new street and house are set, so the coroutine's check compares
        // against these values. A postcode that arrives later overwrites the one copied here.
        loadPostcodeUA()
        uiState.update {
            it.copy(
                postcode = postcode,
                street = street,
                house = house,
                flat = flat
            )
        }
    }

    /**
     * Collects every failing field key before deciding, then sends either one ShowSaved or one
     * ShowErrors.
     */
    fun validateAndSubmit() {
        val errors = ValidationErrors()
        if (showPostcode) {
            val postcode = deliveryAddress.postalCode.orEmpty()
            if (configurationsManager.debugFlag && !configurationsManager.validatePattern("postal_code", postcode)) {
                errors.add("postal_code")
                sendEvent(ShowPostCodeError(uiState.value.postcodeHelperText))
            }
            // While postcodeInfo is null the allowed list is empty, so under testFlag every
            // postcode fails. When both checks fail, "postal_code" is added twice and two
            // ShowPostCodeError events are sent.
            if (configurationsManager.testFlag && postcodeInfo?.codes.orEmpty().notContains(postcode)) {
                errors.add("postal_code")
                sendEvent(ShowPostCodeError(postcodeInfo?.codesMessage.orEmpty()))
            }
        }
        if (!configurationsManager.isValidCheckoutPattern("street", deliveryAddress.street.orEmpty())) {
            errors.add("street")
        }
        if (!configurationsManager.isValidCheckoutPattern("house", deliveryAddress.house)) {
            errors.add("house")
        }
        if (!configurationsManager.isValidCheckoutPattern("flat", deliveryAddress.flat)) {
            errors.add("flat")
        }
        if (errors.isEmpty()) {
            sendEvent(ShowSaved(deliveryAddress))
        } else {
            sendEvent(ShowErrors(errors))
        }
    }

    /**
     * The street id comes first from a saved address with the same street, then from a suggestion
     * with the same title. With neither, the text is queued for a search; otherwise a postcode is
     * requested.
     */
    fun onStreetChanged(searchText: String) {
        if (deliveryAddress.street != searchText) { // check if changed
            deliveryAddress.street = searchText
            deliveryAddress.streetMdmId = cityAddresses.find { it.street == searchText }?.streetMdmId
                ?: streets.find { it.title == searchText }?.mdmId
            // On this branch uiState.street is not updated.
            if (deliveryAddress.streetMdmId == null) {
                viewModelScope.launch {
                    streetsFlow.emit(searchText)
                }
            } else {
                uiState.value.street = searchText
                loadPostcodeUA()
            }
        }
    }

    fun onHouseChanged(house: String) {
        if (deliveryAddress.house != house) { // check if changed
            deliveryAddress.house = house
            uiState.value.house = house
            loadPostcodeUA()
        }
    }

    /**
     * Written without a change check and without emitting a new UI state.
     */
    fun onPostalCodeChanged(text: String) {
        deliveryAddress.postalCode = text
        uiState.value.postcode = text
    }

    /**
     * Only the working copy changes; uiState.flat keeps its old value.
     */
    fun onFlatChanged(flat: String) {
        deliveryAddress.flat = flat
    }

    /**
     * Only address clicks are handled; any other list event is ignored.
     */
    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when (action) {
            is DeliveryAddressAdapter.OnAddressClick -> {
                applySavedAddress(action.deliveryAddress)
            }
        }
    }

    /**
     * The debugFlag branch takes precedence: when it applies, the locality request is not made on
     * this activation.
     */
    override fun onActivated() {
        if (cityMdmId.isEmpty()) {
            close()
        } else {
            if (configurationsManager.debugFlag && showPostcode && deliveryAddress.postalCode.isNullOrEmpty()) {
                loadPostcodeUA()
            } else if (configurationsManager.testFlag && postcodeInfo == null) {
                loadLocalityInfoPL()
            }
        }
    }

    /**
     * Carries the helper or codes message to show beside the postcode field.
     */
    data class ShowPostCodeError(val error: String) : Event
    data class ShowStreetHints(val streets: List<String>) : Event
    data class ShowSaved(val deliveryAddress: DeliveryAddress) : Event

    companion object {
        /**
         * Keys read from SavedStateHandle in init: the address object and a Boolean flag.
         */
        const val ARG_DELIVERY_ADDRESS = "ARG_DELIVERY_ADDRESS"
        const val ARG_SHOW_POSTCODE = "ARG_SHOW_POSTCODE"
    }
}
