/*
 * Shows the pickup shops for the user's locality, fetched once and then filtered by a search
 * string. showPickups fetches into the model's pickup list only when that list is empty and
 * otherwise reuses it. Search calls and successful fetches both go through filterPickups to the
 * view. clearPickups empties the list so the next showPickups fetches again.
 */
package ua.com.eldera.shop.ui.info.shops

import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.model.dto.Pickup
import ua.com.eldera.shop.ui.base.BasePresenter

class ShopsPresenter(
    model: ShopsModel = ShopsModel()
) : BasePresenter<ShopsModel, ShopsView>(model) {

    private fun loadShops(cityId: Int) {
        launch {
            view?.showLoading(true)
            // The isLoading flag drops a second request while one is in flight.
            if (isLoading) return@launch
            isLoading = true
            val result = model.fetchPickups(cityId)
            finishLoading()
            when (result) {
                is NetworkResult.Success -> {
                    val records = (result.data as BaseListResult<Pickup>).records
                    with(model.pickups) {
                        // Clearing before adding keeps only the latest fetched records.
                        clear()
                        addAll(records)
                    }
                    filterPickups()
                }
                is NetworkResult.Failure -> showError()
                is NetworkResult.ConnectionError -> showConnectionError()
            }
        }
    }

    private fun filterPickups() {
        val pickups = model.pickups.filter {
            // Case is ignored and either field may match, so the query "mall" keeps a pickup whose
            // address holds "Mall".
            it.title.contains(model.search, true)
                    || it.address.contains(model.search, true)
        }
        view?.showPickups(pickups)
    }

    fun clearPickups() {
        model.pickups.clear()
    }

    // pickup search
    fun search(query: String) {
        model.search = query
        filterPickups()
    }

    fun showPickups() {
        // the user's chosen locality, falling back to the default one
        (model.localityRepository.localityAddress
                ?: model.localityRepository.defaultLocalityAddress)?.also {
            // An empty list means nothing is cached, so fetch; otherwise only filter again.
            if (model.pickups.isEmpty()) {
                view?.setLocality(it.title)
                loadShops(it.id)
            } else {
                view?.setLocality(it.title)
                filterPickups()
            }
        } ?: view?.showNoLocality()
    }
}
