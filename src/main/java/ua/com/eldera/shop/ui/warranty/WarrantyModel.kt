/*
 * Holds the order id and offers for the warranty screen, caches serial numbers by offer id, and
 * keeps the offer and serial number chosen for a pending download; loading, downloading and
 * tracking go to shared singleton instances.
 */
package ua.com.eldera.shop.ui.warranty

import android.net.Uri
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.model.dto.SerialNumber
import ua.com.eldera.shop.client.DownloadManager
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseModel

class WarrantyModel(val orderId: Int, val offers: List<Offer>) : BaseModel() {
    /**
     * Keyed by offer id; the presenter fills it after a successful load and treats an empty map as
     * not loaded.
     */
    var serialNumbers = emptyMap<Int, List<SerialNumber>>()
    var downloadOfferId: Int? = null
    var downloadSerialNumber: String? = null

    fun trackDownload(context: String) {
        AnalyticsManager.instance.trackEvent("WarrantyCards", "downloadWarranty", context)
    }

    suspend fun loadSerialNumbers(orderId: Int, offerIds: List<Int>) = ApiRepository.instance.getSerialNumbers(orderId, offerIds)

    fun startDownload(orderId: Int, offerId: Int, serialNumber: String, downloadDestinationUri: Uri) {
        DownloadManager.instance.download(orderId, offerId, serialNumber, downloadDestinationUri)
    }
}
