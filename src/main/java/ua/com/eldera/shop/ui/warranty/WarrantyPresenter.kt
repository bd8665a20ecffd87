/*
 * Drives the warranty screen: load sets the title, then fetches serial numbers for all offers or
 * rebuilds the list from the model's cached map. Downloading takes two calls: startDownload stores
 * the chosen offer id and serial number in the model and passes the serial number to the view,
 * then downloadTo starts the download to the given uri from those stored values.
 */
package ua.com.eldera.shop.ui.warranty

import android.net.Uri
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BasePresenter

class WarrantyPresenter(orderId: Int, offers: List<Offer>, model: WarrantyModel = WarrantyModel(orderId, offers), backgroundDispatcher: CoroutineDispatcher = Dispatchers.Default)
    : BasePresenter<WarrantyModel, WarrantyView>(model, backgroundDispatcher) {

    private suspend fun loadSerialNumbers() = withDefaultContext {
        val offerIds = model.offers.map { it.id }
        showProgress()
        val result = model.loadSerialNumbers(model.orderId, offerIds)
        hideProgress()
        // Error code -1 gets the server error screen and other codes a generic error; a connection
        // error shows the empty state.
        when (result) {
            is ApiResult2.Success -> {
                model.serialNumbers = result.value
                showItems()
            }
            is ApiResult2.Error -> if (result.code == -1) showServerError() else view?.showError()
            is ApiResult2.ConnectionError -> showEmptyState()
        }
        updateTitle()
        Unit
    }

    private suspend fun showItems() = withDefaultContext {
        // Offers missing from the map still appear, with an empty serial list.
        val offerItems = model.offers.map { WarrantyItem.OfferItem(it, model.serialNumbers[it.id] ?: emptyList()) }
        when {
            // Empty only when the order has no offers; otherwise the header item comes first.
            offerItems.isEmpty() -> view?.showError()
            else -> view?.setItems(mutableListOf<WarrantyItem>().apply {
                add(WarrantyItem.HeaderItem)
                addAll(offerItems)
            })
        }
    }

    private fun updateTitle() = view?.setTitle(if (model.offers.size == 1) R.string.order_warranty else R.string.order_warranties)

    override fun load() {
        launchTask {
            updateTitle()
            when {
                // An empty map counts as not loaded, so a successful but empty response is fetched
                // again on the next load.
                model.serialNumbers.isEmpty() -> loadSerialNumbers()
                else -> {
                    showItems()
                    Unit
                }
            }
        }
    }

    fun startDownload(offerId: Int, serialNumber: String) {
        model.trackDownload(offerId.toString())
        model.downloadOfferId = offerId
        model.downloadSerialNumber = serialNumber

        view?.setSerialNumber(serialNumber)
    }

    fun downloadTo(uri: Uri) {
        val offerId = model.downloadOfferId
        val serialNumber = model.downloadSerialNumber

        // Does nothing unless startDownload ran first.
        if (offerId != null && serialNumber != null)
            model.startDownload(model.orderId, offerId, serialNumber, uri)
    }
}
