/*
 * Holds a scan session's state (last text, last scan time, torch flag) and times it from the
 * moment the model is created, passing scan events to analytics.
 */
package ua.com.eldera.shop.ui.barcodescanner

import java.util.Date
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseModel

class BarcodeScannerModel : BaseModel() {
    var scanText: String? = null
    var lastScanTime: Long = 0
    var torchState = false

    private val startScanTime:Long = System.currentTimeMillis()
    /**
     * Whole seconds since creation, truncated by integer division: 2999 ms gives 2.
     */
    val scanDuration get() = ((Date().time - startScanTime) / 1000)

    /**
     * Reads true when the flag has never been stored.
     */
    val isBarcodeGuideShown get() = getBoolean("show_guide_barcoder", true)

    fun trackScan(duration: Long) = AnalyticsManager.get().sendScan(duration)

    fun trackScanResult(duration: Long, label: String) = AnalyticsManager.get().sendScanResult(duration, label)

    /**
     * Requests offer info for a one-element list holding query.
     */
    suspend fun loadOffers(query: Int, categoryId: Int?, sort: String?) =
            ApiRepository.get().getOffersInfo(listOf(query))

    suspend fun addToCart(offer: Offer) = DataManager.getInstance().addOfferToCart(offer.id)
}
