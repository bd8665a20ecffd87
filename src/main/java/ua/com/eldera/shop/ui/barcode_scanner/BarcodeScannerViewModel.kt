/*
 * Handles the results of a barcode scan and turns each scanned string into a screen event or a
 * message. onBarcodeResult first drops a repeat of the same text within three seconds, then routes
 * the text by its form: a "c:" code goes to an offer lookup, a link opens, digits start a search,
 * and anything else is shown as text. The offer lookup chooses between adding the offer to the
 * cart and showing it. onActivated shows the guide on the first activation and requests camera
 * permission after that.
 */
package ua.com.eldera.shop.ui.barcode_scanner

import javax.inject.Inject
import dagger.hilt.android.lifecycle.HiltViewModel
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.analytics.FirebaseEvent
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.isPurchasable
import ua.com.eldera.shop.util.ext.isWebUrl

@HiltViewModel
class BarcodeScannerViewModel @Inject constructor(
    private val userManager: UserManager,
    private val cartRepository: CartRepository,
    private val apiRepository: ApiRepository,
    private val preferencesManager: PreferencesManager,
    private val firebaseClient: FirebaseAnalyticsTracker
) : BaseViewModel() {
    private val createdAt = System.currentTimeMillis()
    /**
     * Holds the torch state, which onFlashToggle flips before sending it in ShowTorch.
     */
    private var flashEnabled = false
    /**
     * Together with lastBarcode, this keeps the time and text of the last scan that was acted on.
     * It starts at 0, so the first scan always passes.
     */
    private var lastScanTime: Long = 0
    private var lastBarcode: String? = null

    fun onRetry() {
        close()
    }

    fun onBarcodeResult(text: String) {
        viewModelScope.launch {
            val uptimeMillis = System.currentTimeMillis()
            // The same barcode is ignored if scanned again within 3 seconds
            if ((lastBarcode != text) || ((lastScanTime + 3000) < uptimeMillis)) {
                lastScanTime = uptimeMillis
                lastBarcode = text
                // Branches are tested in order, so a "c:" prefix wins over the link and digit
                // checks. An empty string falls through to showMessage.
                when {
                    text.startsWith("c:") -> processScannedCode(text.replace("c:", ""))
                    text.isWebUrl() || text.startsWith("rozetkaua") -> sendEvent(OpenLink(text))
                    !text.isEmpty() && TextUtils.isDigitsOnly(text) -> {
                        val firebaseEvent = FirebaseEvent("search", "barcode_scanner").content("barcode_scanner").searchTerm(text)
                        firebaseClient.logFirebaseEvent(firebaseEvent)
                        sendEvent(ShowSearchResults(text))
                    }
                    else -> showMessage(text)
                }
            }
        }
    }

    fun onManualInput() {
        sendEvent(ShowBarcodeScannerGuide.INSTANCE)
    }

    fun onFlashToggle() {
        flashEnabled = !flashEnabled
        sendEvent(ShowTorch(flashEnabled))
    }

    /**
     * Text that isn't an integer, or that is too large for an Int, throws NumberFormatException
     * and is shown back to the user as text.
     */
    private fun processScannedCode(code: String) {
        try {
            getOfferInfo(code.toInt())
        } catch (e: NumberFormatException) {
            showMessage(code)
        }
    }

    private fun getOfferInfo(offerId: Int) {
        // A scan is dropped while any load is in progress, so only one offer request runs at a
        // time.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.NON_BLOCKING
            // The user's locality address is used first and the default locality second. If
            // neither exists, mdmId is null.
            val mdmId = (userManager.user.localityAddress ?: userManager.user.defaultLocalityAddress)?.mdmId
            val offerResult = apiRepository.offer(offerId = offerId, cityMdmId = mdmId)
            loadingType = LoadingType.NONE

            when (offerResult) {
                is ApiResult.Success -> {
                    // A success without a record shows nothing.
                    offerResult.data.record?.let { record ->
                        if (record.isPurchasable()) {
                            cartRepository.add(record.id)
                            showCart()
                        } else {
                            sendEvent(ShowOffer(record))
                        }
                    }
                }
                is ApiResult.Failure -> {
                    // A failure code of -1 gives the not-found message, and every other code gives
                    // the lost-connection message.
                    val message = if (offerResult.code == -1) {
                        R.string.barcode_scanner_error_not_found_3
                    } else {
                        R.string.lost_connection_2
                    }
                    showMessageRes(message)
                }
                is ApiResult.ConnectionError -> showMessageRes(R.string.barcode_scanner_error_mask_view_2)
            }
        }
    }

    private fun shouldShowGuide(): Boolean {
        return preferencesManager.getBoolean("show_guide_barcoder", true)
    }

    override fun onActivated() {
        if (shouldShowGuide()) {
            preferencesManager.putBoolean("show_guide_barcoder", false)
            sendEvent(ShowBarcodeScannerGuide.INSTANCE)
        } else {
            sendEvent(RequestCameraPermission.INSTANCE)
        }
    }

    companion object
}
