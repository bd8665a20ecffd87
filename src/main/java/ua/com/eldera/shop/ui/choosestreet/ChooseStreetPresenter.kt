/*
 * Drives a street-picking screen: typed text is stored on the model and pushed into a shared flow,
 * which is debounced and filtered before requesting street suggestions for the chosen locality.
 * Fetched records are kept in the model, so later typing and confirmation are matched against
 * them. Confirmation accepts only a street found in those records, or the street already saved on
 * the delivery address. Changing the locality clears the typed street.
 */
package ua.com.eldera.shop.ui.choosestreet

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.utils.exts.collectIn

class ChooseStreetPresenter(
    model: ChooseStreetModel = ChooseStreetModel()
) : BasePresenter<ChooseStreetModel, ChooseStreetView>(model) {
    /**
     * Carries untrimmed user input from onStreetChanged to the suggestion pipeline.
     */
    private val streetInputFlow = MutableSharedFlow<String>()

    init {
        // load street suggestions
        streetInputFlow
            .debounce(700L)
            .filter { it.isNotEmpty() && model.streets.none { text -> text.title == it } }
            .flowOn(Dispatchers.Default)
            .collectIn(this) { loadStreetSuggest(it) }
    }

    private fun loadStreetSuggest(title: String) {
        launch {
            val city = model.localityAddress
            // Without a locality or its mdmId no request is made and no suggestions appear.
            val cityId = city?.mdmId ?: return@launch
            val result = model.loadStreets(cityId, title)
            hideProgress()
            when (result) {
                is ApiResult.Success -> {
                    val records = result.data.records
                    model.streets = records
                    val fetchedStreets = records.map { it.title }

                    // if current street exactly equals to street in suggestion list — do not show list
                    val shouldNotShowSuggest = fetchedStreets.size == 1 && fetchedStreets.last() == model.street
                    if (!shouldNotShowSuggest) {
                        view?.showStreetSuggestions(fetchedStreets)
                    }
                }
                is ApiResult.NetworkError -> showError(R.string.common_no_internet)
                is ApiResult.Failure -> showError(R.string.request_failure)
            }
        }
    }

    fun confirmStreet() {
        val locality = model.localityAddress
        // Fetched records match ignoring case; the saved delivery street must match exactly.
        val selectedStreet = model.streets.firstOrNull { it.title.equals(model.street, true) }
            ?: model.deliveryAddress.street?.takeIf { it.title == model.street }

        // show errors
        if (locality == null) {
            view?.showLocalityNotSelected()
        } else if (model.street.isEmpty()) {
            view?.showError(R.string.required_field)
        } else if (selectedStreet == null) {
            // user typed text manually and didn't choose from suggest list
            val message = R.string.choose_delivery_error_street_not_from_suggest
            view?.showError(message)
        } else {
            model.saveStreet(selectedStreet)
            model.deliveryAddress.street = selectedStreet
            view?.onStreetConfirmed(locality, selectedStreet)
        }
    }

    fun setLocalityAddress(localityAddress: LocalityAddress) {
        model.localityAddress = localityAddress
        model.street = ""
    }

    fun onStreetChanged(street: String) {
        launch {
            // The model keeps the trimmed text while the raw text is emitted, so "Main " is stored
            // as "Main".
            model.street = street.trim()
            streetInputFlow.emit(street)
        }
    }

    override fun updateView() {
        // The no-locality prompt appears only on the first view update.
        if (model.isFirstLoad) {
            model.isFirstLoad = false
            if (model.localityAddress == null) view?.showNoLocality()
        }

        view?.setConfirmEnabled(model.localityAddress != null)
        view?.setLocalityTitle(model.localityAddress?.title)
        view?.setStreetText(model.street)
    }
}
