/*
 * Routes decoded barcode text to the matching action for the scanner screen. onBarcodeResult first
 * drops repeats of the same text within three seconds. It then sends the text to an offer lookup,
 * a URL event, an offer-id event or plain text, depending on its shape. Offer lookups ask
 * ApiRepository with the user's locality, then either add the offer to the cart and finish or open
 * it. reset consumes a one-time preference flag to choose between the ScannerReady and
 * ScannerGuideHidden events.
 */
package ua.com.eldera.shop.screen.barcode_scanner

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.NetworkResult
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.utils.exts.canAddToCartDirectly
import ua.com.eldera.shop.utils.exts.isUrl

class BarcodeScannerViewModel @Inject constructor(
    private val userManager: UserManager,
    private val dataManager: DataManager,
    private val apiRepository: ApiRepository,
    private val analyticsManager: AnalyticsManager,
    private val preferencesManager: PreferencesManager
) : BaseViewModel() {

    /**
     * Together with lastScanTime, this holds the duplicate-scan window used by onBarcodeResult.
     */
    private var lastBarcode: String? = null
    private var lastScanTime = 0L

    private var flashOn = false
    /**
     * Taken when the view model is built; elapsedSeconds and the analytics calls measure from
     * here.
     */
    private val startTime = System.currentTimeMillis()

    private fun routeScannedCode(code: String) {
        try {
            // Text beyond Int range, such as "12345678901", also throws and falls back to setText.
            loadOfferInfo(code.toInt())
        } catch (e: NumberFormatException) {
            setText(code)
        }
    }

    /**
     * Integer division truncates, so 2999 ms gives 2.
     */
    private fun elapsedSeconds() = (Date().time - startTime) / 1000

    private fun loadOfferInfo(offerId: Int) {
        viewModelScope.launch {
            // Skips the lookup while any loading is active, so rapid scans don't stack requests.
            if (loading.value != LoadingType.NONE) return@launch
            showLoading(LoadingType.NON_BLOCKING)

            // Uses the current locality address, falls back to the default one, and passes null if
            // neither exists.
            val localityMdmId = (userManager.getUser().localityAddress
                ?: userManager.getUser().defaultLocalityAddress)?.mdmId
            val result = apiRepository.getOfferInfo(offerId, null, localityMdmId)
            showLoading(LoadingType.NONE)
            when (result) {
                is NetworkResult.Success -> {
                    val offer = result.data.records.firstOrNull()
                    if (canAddToCartDirectly(offer)) {
                        dataManager.addOfferToCart(offer.id)
                        requestFinish()
                    } else openOfferSource.value = OpenOffer(offer)
                }
                is NetworkResult.Error -> if (result.code == -1) setCounter(R.string.request_failure)
                else setCounter(R.string.barcode_popup_title)
                is NetworkResult.ConnectionError -> setCounter(R.string.common_no_internet)
            }
        }
    }

    private fun shouldShowGuide() = preferencesManager.getBoolean(KEY_SHOW_GUIDE_BARCODER, true)

    fun logScanElapsed() = analyticsManager.trackBarcodeScannerTime(elapsedSeconds())

    fun onBarcodeResult(text: String) {
        viewModelScope.launch {
            val scanTime = System.currentTimeMillis()
            // Ignore the same code scanned again within 3 seconds
            if (text != lastBarcode || lastScanTime + 3000 < scanTime) {
                lastScanTime = scanTime
                lastBarcode = text
                when {
                    // replace strips every "c:", not only the prefix, so "c:12" becomes "12".
                    text.startsWith("c:") -> routeScannedCode(text.replace("c:", ""))
                    isUrl(text)
                            || text.startsWith("rozetkaua") -> eventSource.value = ShowUrl(text)
                    // isNotEmpty is needed because isDigitsOnly returns true for an empty string.
                    text.isNotEmpty() && TextUtils.isDigitsOnly(text) -> eventSource.value = OfferIdState(text)
                    else -> setText(text)
                }
                // Only accepted, non-duplicate scans are tracked.
                analyticsManager.trackBarcodeScanned(elapsedSeconds(), text)
            }
        }
    }

    fun onScannerOpened() {
        analyticsManager.trackEvent("barcode", "BarcodeScanner", "BarcodeScanner")
        eventSource.value = ScannerReady
    }

    fun toggleFlash() {
        flashOn = !flashOn
        eventSource.value = TorchState(flashOn)
    }

    override fun reset() {
        super.reset()
        // The flag defaults to true, so the first reset stores false and emits ScannerReady, and
        // later resets emit ScannerGuideHidden.
        if (shouldShowGuide()) {
            preferencesManager.putBoolean(KEY_SHOW_GUIDE_BARCODER, false)
            eventSource.value = ScannerReady
        } else eventSource.value = ScannerGuideHidden
    }

    companion object {
        private const val KEY_SHOW_GUIDE_BARCODER = "show_guide_barcoder"
    }
}
