/*
 * Runs the checkout delivery-address form. The model holds the address being edited, and this
 * presenter offers saved addresses from the same city, suggests streets and validates before
 * submitting. Street edits go through onStreetChanged into a shared flow, which is debounced and
 * filtered. loadStreets then fetches the matching streets and shows them. model.query holds the
 * last selected street, so putting that same text back into the field starts no search.
 */
package ua.com.eldera.shop.ui.checkout.delivery.address

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.util.ext.launchAndCollect

class AddressPresenter(
    deliveryAddress: DeliveryAddress,
    model: AddressModel = AddressModel(deliveryAddress)
) : BasePresenter<AddressModel, AddressView>(model) {
    /**
     * With no replay or buffer, emit suspends until the collector takes the value, so
     * onStreetChanged emits from inside launchTask.
     */
    private val streetsFlow: MutableSharedFlow<String> = MutableSharedFlow()

    init {
        // Typing "Kh", "Khr" and then "Khre" within 700 ms sends one request, for "Khre". Empty
        // text and text equal to a loaded street title are dropped.
        streetsFlow
            .debounce(700L)
            .filter { it.isNotEmpty() }
            // Only request streets for text that is not already one of the loaded titles
            .filter { text -> model.streets.none { it.title == text } }
            .flowOn(Dispatchers.Default)
            .launchAndCollect(this) { loadStreets(it) }
        // query starts as the current street, so onStreetChanged ignores the field being filled
        // with that same value.
        model.query = model.deliveryAddress.street ?: ""
    }

    private fun loadStreets(text: String) {
        launchTask {
            val result = model.fetchStreets(model.deliveryAddress.cityId, text)

            hideProgress()

            when (result) {
                is ApiResult2.Success -> {
                    model.streets = result.value.records

                    // When the searched text is the address's own street, streetMdmId is worked
                    // out again. It is cleared, then taken from a saved address with that street,
                    // and a loaded street with that exact title overrides both.
                    if (text == model.deliveryAddress.street) {
                        model.deliveryAddress.streetMdmId = null
                        model.deliveryAddresses.find { it.street == text }?.let {
                            model.deliveryAddress.streetMdmId = it.streetMdmId
                        }
                        model.streets.find { it.title == text }?.let {
                            model.deliveryAddress.streetMdmId = it.mdmId
                        }
                    }

                    val streets = model.streets.map { it.title }
                    // Suggestions are skipped when the only result is exactly the street already
                    // entered.
                    if (!(streets.size == 1 && model.streets.first().title == model.deliveryAddress.street)) {
                        view?.showStreets(streets)
                    }
                }
                is ApiResult2.ConnectionError -> showErrorCode(R.string.common_no_internet)
                is ApiResult2.Error -> showErrorCode(R.string.request_failure)
            }
        }
    }

    private fun moveCurrentAddressFirst() {
        val addresses = model.loadDeliveryAddresses()
        // remove relies on DeliveryAddress equality, so an equal saved entry is not duplicated
        // when the address is put at index 0.
        addresses.remove(model.deliveryAddress)
        addresses.add(0, model.deliveryAddress)
        model.saveDeliveryAddresses(addresses)
    }

    override fun loadAddresses() {
        view?.showCurrentAddress(model.deliveryAddress)

        val addresses = mutableListOf<DeliveryAddress>()
        if (model.isUserLoggedIn) {
            addresses.addAll(model.user.deliveryAddresses)
        } else {
            addresses.addAll(model.loadDeliveryAddresses())
        }
        // Only addresses in the current city are kept, and model.deliveryAddresses caches them for
        // the streetMdmId lookups.
        addresses.removeAll { it.cityId != model.deliveryAddress.cityId }
        model.deliveryAddresses.clear()
        model.deliveryAddresses.addAll(addresses)
        view?.showDeliveryAddresses(addresses)
    }

    fun validateAddress() {
        val errorsList = mutableListOf<String>()
        with(model.deliveryAddress) {
            if (street.isNullOrEmpty()) {
                errorsList.add("street")
                view?.showStreetError(R.string.required_field)
            } else if (!model.matchesPattern("address", street)) {
                errorsList.add("street")
                view?.showStreetError(R.string.common_error_street)
            }
            if (house.isEmpty()) {
                errorsList.add("house")
                view?.showHouseError(R.string.required_field)
            } else if (!model.matchesPattern("house", house)) {
                errorsList.add("house")
                view?.showHouseError(R.string.common_error_house)
            }

            if (errorsList.isEmpty()) {
                // Guests' addresses are stored locally, so the submitted address moves to the
                // front of that list. Logged-in users' addresses come from model.user instead.
                if (!model.isUserLoggedIn && isValid) moveCurrentAddressFirst()
                view?.submitAddress(this)
            } else {
                // Failed fields are reported joined by commas, for example "street,house".
                model.trackPageError("CheckoutDelivery", errorsList.joinToString(","))
            }
        }
    }

    fun selectAddress(deliveryAddress: DeliveryAddress) {
        // query is set first, so the onStreetChanged that follows for the same street does
        // nothing.
        model.query = deliveryAddress.street ?: ""
        model.deliveryAddress = deliveryAddress
        view?.showCurrentAddress(deliveryAddress)
    }

    fun onFlatChanged(flat: String) {
        model.deliveryAddress.flat = flat.trim()
    }

    fun onHouseChanged(house: String) {
        model.deliveryAddress.house = house.trim()
    }

    fun onStreetChanged(street: String) {
        launchTask {
            // On a real change, the street is stored and its id is resolved in the same order as
            // in loadStreets before the text is emitted for searching.
            if (model.query != street.trim()) {
                model.deliveryAddress.street = street.trim()
                model.deliveryAddress.streetMdmId = null
                model.deliveryAddresses.find { it.street == street.trim() }?.let {
                    model.deliveryAddress.streetMdmId = it.streetMdmId
                }
                model.streets.find { it.title == street.trim() }?.let {
                    model.deliveryAddress.streetMdmId = it.mdmId
                }
                streetsFlow.emit(street.trim())
            }
        }
    }
}
