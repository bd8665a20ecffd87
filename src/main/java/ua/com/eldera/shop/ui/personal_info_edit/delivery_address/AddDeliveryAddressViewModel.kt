/*
 * Backs a form for adding a delivery address to the logged-in user's profile and keeps the
 * screen's state in a StateFlow exposed as LiveData. Setup takes the locality from the user, and
 * activation closes the screen when there is no locality or no login. Typed street text goes
 * through a debounced shared flow into a suggestion search that merges results into a local street
 * list. With the Poland configuration, postal code rules are loaded per locality and checked on
 * save. A save that passes validation posts the address and closes the screen on success.
 */
package ua.com.eldera.shop.ui.personal_info_edit.delivery_address

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.request.personal_info.AddressParam
import ua.com.eldera.shop.api.response.result.LocalityInfoResult
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Street
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.checkout.delivery.address.DeliveryAddressViewModel
import app.ui.views.ValidationErrors as FieldErrors
import ua.com.eldera.shop.utils.exts.collectIn
import ua.com.eldera.shop.util.ext.containsCode

class AddDeliveryAddressViewModel(
        private val apiRepository: ApiRepository,
        private val userManager: UserManager,
        private val configurationsManager: ConfigurationsManager,
        private val defaultDispatcher: CoroutineDispatcher,
) : BaseViewModel() {

    /**
     * Postal code rules for the current locality. Null means they are not loaded yet or were reset
     * by a locality change, and onActivated uses that null to start a load in Poland.
     */
    private var postalCodeInfo: LocalityInfoResult.PostalCode? = null

    private val uiState = MutableStateFlow(UiState())
    val uiStateLiveData: LiveData<UiState> = uiState.asLiveData()

    /**
     * Stays empty when the user has neither a locality nor a default locality, and onActivated
     * then closes the screen.
     */
    private var localityMdmId = ""
    private var deliveryAddress = DeliveryAddress()

    /**
     * Street suggestions gathered for the current locality, unique by mdmId. The list is cleared
     * on a locality change and is also read by the stream filter so that a known title is never
     * searched again.
     */
    private var streets: List<Street> = listOf()

    /**
     * Has no replay and no extra buffer, so emit suspends until the collector set up in init takes
     * the value, which is why onStreetChanged emits inside a coroutine.
     */
    private val streetsFlow = MutableSharedFlow<String>()

    init {
        val localityAddress = userManager.user.localityAddress
                ?: userManager.user.defaultLocalityAddress
        localityAddress?.let { address ->
            localityMdmId = address.mdmId
            deliveryAddress.cityMdmId = address.mdmId
            // Poland starts with an empty string so the postal code check in onSaveClicked always
            // runs, while other configurations send null.
            deliveryAddress.postalCode = if (configurationsManager.isPoland) "" else null
            uiState.update { it.copy(localityAddress = address, postCode = deliveryAddress.postalCode) }
        }

        // Search only for typed text that is long enough and does not match an already known street
        streetsFlow.debounce(700L)
                .filter { it.length >= 3 }
                .filterNot { streets.any { street -> street.title == it } }
                .flowOn(defaultDispatcher)
                .collectIn(viewModelScope) { loadStreets(it) }
    }

    override fun onActivated() {
        // Closing wins over loading, and the Poland load only starts while postalCodeInfo is null,
        // so a reactivation after a successful load does not repeat it.
        when {
            localityMdmId.isEmpty() || !userManager.isLoggedIn() -> close()
            configurationsManager.isPoland && postalCodeInfo == null -> loadLocalityInfo()
        }
    }


    //region Networking

    private fun loadLocalityInfo() {
        // Shares the loadingType guard with saveAddress, so a locality lookup never starts while
        // another blocking request is in progress.
        if (loadingType != LoadingType.NONE) return

        loadingType = LoadingType.BLOCKING
        viewModelScope.launch {
            val result = apiRepository.localityInfo(localityMdmId)
            // Cleared before the result is examined, so the error branches also release the
            // blocking state.
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> {
                    postalCodeInfo = result.data.postalCode
                    // Missing codes become an empty list, so the picker shows nothing rather than
                    // null.
                    val postCodes = postalCodeInfo?.codes?.toList() ?: listOf()

                    uiState.update {
                        it.copy(postCodes = postCodes,
                                postCodeHelperText = postalCodeInfo?.patternMessage)
                    }
                }
                is ApiResult.BadConnection -> showError(ErrorType.BAD_CONNECTION)
                is ApiResult.BadRequest -> showError(ErrorType.BAD_REQUEST)
            }
        }
    }

    private fun loadStreets(searchText: String) {
        viewModelScope.launch {
            when (val result = apiRepository.suggestStreets(localityMdmId, searchText)) {
                is ApiResult.Success -> {
                    // New results are added to earlier ones, and duplicates by mdmId keep the
                    // first copy: [A(1)] plus [A(1), B(2)] gives [A, B].
                    streets = (streets + result.data.records).distinctBy { it.mdmId }
                    // Leaves the street unresolved unless exactly one suggestion matches below.
                    // With no match, onSaveClicked flags "street".
                    deliveryAddress.streetMdmId = null

                    // Matches titles that contain the text, case-sensitively. One hit is
                    // auto-selected and several are offered as hints.
                    val filteredStreets = streets.filter { it.title.contains(searchText) }
                    if (filteredStreets.size == 1) {
                        val street = filteredStreets.first()
                        deliveryAddress.streetMdmId = street.mdmId
                        deliveryAddress.street = street.title
                        uiState.update { it.copy(street = street.title) }
                    } else if (filteredStreets.size > 1) {
                        sendEvent(DeliveryAddressViewModel.ShowStreetHints(filteredStreets.map { it.title }))
                    }
                }
                is ApiResult.BadConnection -> showErrorRes(R.string.sys_bad_connection)
                is ApiResult.BadRequest -> showErrorRes(R.string.sys_bad_request)
            }
        }
    }

    private fun saveAddress() {
        if (loadingType != LoadingType.NONE) return

        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val addressParam = AddressParam(localityMdmId,
                    deliveryAddress.streetMdmId,
                    deliveryAddress.street,
                    deliveryAddress.house,
                    deliveryAddress.flat,
                    deliveryAddress.postalCode)
            val result = apiRepository.addUserInfo(addressParam)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> close()
                is ApiResult.BadConnection -> showErrorRes(R.string.sys_bad_connection)
                is ApiResult.BadRequest -> when (result.message) {
                    "" -> showErrorRes(R.string.sys_bad_request)
                    else -> showErrorMessage(result.message)
                }
            }
        }
    }
    //endregion Networking


    fun onSaveClicked() {
        val fieldError = FieldErrors()

        val postalCode = deliveryAddress.postalCode ?: ""
        // When no codes are loaded, the list is empty, so every postal code fails in Poland until
        // the locality info arrives.
        if (configurationsManager.isPoland && !(postalCodeInfo?.codes
                        ?: listOf()).containsCode(postalCode)) {
            fieldError.add("postal_code")
            sendEvent(DeliveryAddressViewModel.ShowPostCodeError(postalCodeInfo?.codesMessage ?: ""))
        }
        if (deliveryAddress.streetMdmId == null) fieldError.add("street")
        if (!configurationsManager.isValidField("house",
                        deliveryAddress.house)) {
            fieldError.add("house")
        }
        if (!configurationsManager.isValidField("flat", deliveryAddress.flat)) {
            fieldError.add("flat")
        }

        // The request is sent only when the collected errors pass isValid. Otherwise the error set
        // goes to the view as an event.
        if (fieldError.isValid()) {
            saveAddress()
        } else {
            sendEvent(ValidationErrorEvent(fieldError))
        }
    }

    fun onFlatChanged(flat: String) {
        this.deliveryAddress.flat = flat
        // Mutates the current state object in place without emitting a new one, so observers are
        // not notified. Later copy calls still carry the typed value.
        uiState.value.flat = flat
    }

    fun onHouseChanged(house: String) {
        this.deliveryAddress.house = house
        uiState.value.house = house
    }

    fun onLocalityChanged(localityAddress: LocalityAddress) {
        if (localityMdmId != localityAddress.mdmId) {
            localityMdmId = localityAddress.mdmId
            // A fresh object drops the street, house and flat that belonged to the previous
            // locality.
            deliveryAddress = DeliveryAddress()
            deliveryAddress.cityMdmId = localityAddress.mdmId
            deliveryAddress.postalCode = if (configurationsManager.isPoland) "" else null
            streets = listOf()

            // Reset before the reload so onActivated and onSaveClicked do not use the old
            // locality's codes.
            postalCodeInfo = null
            if (configurationsManager.isPoland) loadLocalityInfo()

            uiState.update {
                it.copy(localityAddress = localityAddress,
                        postCode = deliveryAddress.postalCode,
                        postCodes = listOf(),
                        street = "",
                        house = "",
                        flat = "")
            }
        }
    }

    fun onPostalCodeChanged(text: String) {
        // Ignored outside Poland, which keeps postalCode null as set up in init.
        if (configurationsManager.isPoland) {
            deliveryAddress.postalCode = text
            uiState.value.postCode = text
        }
    }

    fun onStreetChanged(searchText: String) {
        // Skips unchanged text, for example when the view echoes back a value already stored.
        if (deliveryAddress.street == searchText) return
        viewModelScope.launch {
            deliveryAddress.street = searchText
            // An exact title match among known suggestions resolves the id at once. Any other text
            // goes to the debounced search.
            deliveryAddress.streetMdmId = streets.firstOrNull { it.title == searchText }?.mdmId
            if (deliveryAddress.streetMdmId == null) streetsFlow.emit(searchText)
            else uiState.value.street = searchText
        }
    }


    /**
     * Fields declared var are changed in place by the input handlers, while the val fields change
     * only through update and copy.
     */
    data class UiState(
            val localityAddress: LocalityAddress = LocalityAddress(),
            var postCode: String? = null,
            val postCodeHelperText: String? = null,
            val postCodes: List<String>? = null,
            var street: String = "",
            var house: String = "",
            var flat: String = "")
}
