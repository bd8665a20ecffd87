/*
 * Turns scanned barcode text into shop actions: offer codes load the offer and add it to the cart,
 * links open, digit-only codes start a barcode search, and other text is shown as a message.
 * Repeat scans of the same text are dropped for three seconds, using the last text and time stored
 * on the model. On attach it shows the guide or starts the scanner, and it syncs the torch icon
 * with the torch state kept on the model.
 */
package ua.com.eldera.shop.ui.barcodescanner

import android.text.TextUtils
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.utils.exts.isAvailable
import ua.com.eldera.shop.utils.exts.isUrl

class BarcodeScannerPresenter(
    model: BarcodeScannerModel = BarcodeScannerModel()
) : BasePresenter<BarcodeScannerModel, BarcodeScannerView>(model) {

    companion object {}

    private suspend fun addOfferToCart(id: String) = withPresenterContext {
        try {
            // Non-numeric ids go to showWrongOfferId with the raw id, and no request is made.
            getOfferInfo(id.toInt())
        } catch (e: NumberFormatException) {
            view?.showWrongOfferId(id)
        }
    }

    private suspend fun getOfferInfo(offerId: Int) = withPresenterContext {
        view?.showLoading()
        val user = UserManager.getInstance().user
        // The locality address wins over the default one, and mdmId may be null.
        val mdmId = (user.localityAddress ?: user.defaultLocalityAddress)?.mdmId
        val responseResult = model.loadOffers(offerId, null, mdmId)
        hideLoading()
        when (responseResult) {
            is ApiResult.Success -> {
                val offer = responseResult.data.records.first()
                if (offer.isAvailable()) {
                    // The cart add runs in its own coroutine, so the success message shows without
                    // waiting for it.
                    launchCoroutine {
                        model.addToCart(offer)
                    }
                    view?.showAddedToCart()
                } else {
                    view?.showOffer(offer.id)
                }
            }
            is ApiResult.Failure2 -> {
                // Code -1 shows a generic request failure, and any other code is treated as offer
                // not found.
                if (responseResult.code == -1) {
                    showMessage(R.string.request_failure)
                } else {
                    view?.showOfferNotFound()
                }
            }
            is ApiResult.Failure -> showMessage(R.string.common_no_internet)
        }
    }

    private fun updateViewState() {
        if (model.torchState) {
            view?.showTorchEnabled()
        } else {
            view?.showTorchDisabled()
        }
    }

    override fun onViewAttached() {
        // While the guide flag is set, the flag is saved as false and the guide is shown, and the
        // scanner is not started.
        if (model.isBarcodeGuideShown) {
            model.putPreference("show_guide_barcoder", false)
            view?.showGuide()
        } else {
            view?.startScanner()
            updateViewState()
        }
    }

    fun restoreState() {
        model.trackScan(model.scanDuration)
    }

    fun onBarcodeResult(text: String) {
        launchCoroutine {
            val currentTime = System.currentTimeMillis()
            // The same code is handled again only after 3 seconds
            if (model.scanText != text || model.lastScanTime + 3000L < currentTime) {
                model.lastScanTime = currentTime
                model.scanText = text
                when {
                    // "c:" codes carry an offer id to add to the cart
                    text.startsWith("c:") -> addOfferToCart(text.replace("c:", ""))
                    text.isUrl() || text.startsWith("rozetkaua") -> view?.openLink(text)
                    // isDigitsOnly returns true for an empty string, hence the isNotEmpty check.
                    text.isNotEmpty() && TextUtils.isDigitsOnly(text) -> view?.showSearchByBarcode(text)
                    else -> showTextMessage(text)
                }
                // This runs after the branch above finishes, so offer scans are tracked only after
                // the offer request returns.
                model.trackScanResult(model.scanDuration, text)
            }
        }
    }

    fun toggleFlash() {
        model.torchState = !model.torchState
        updateViewState()
    }
}
