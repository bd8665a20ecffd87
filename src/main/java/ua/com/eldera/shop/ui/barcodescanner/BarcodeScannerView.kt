package ua.com.eldera.shop.ui.barcodescanner

import ua.com.eldera.shop.ui.base.BaseView

/**
 * The barcode scanner as BarcodeScannerPresenter drives it: the scanner and its torch, the guide
 * shown once, and what a scanned code leads to (an offer, a link, a search, a cart addition).
 */
interface BarcodeScannerView : BaseView {
    fun startScanner()

    fun showGuide()

    fun showTorchEnabled()

    fun showTorchDisabled()

    fun showLoading()

    /** The code carried an offer id that is no number. */
    fun showWrongOfferId(id: String)

    fun showOfferNotFound()

    fun showAddedToCart()

    fun showOffer(offerId: Int)

    fun openLink(link: String)

    fun showSearchByBarcode(barcode: String)
}
