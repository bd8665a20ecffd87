package ua.com.eldera.shop.client

import android.net.Uri
import ua.com.eldera.shop.App

/**
 * The downloads as the first app's screens start them, without injection: each goes to the app's
 * DocumentDownloader, which hands it to a background worker.
 */
class DownloadManager(private val downloader: DocumentDownloader) {

    /** Saves the warranty card of the order's offer with the given serial number to the destination. */
    fun download(orderId: Int, offerId: Int, serialNumber: String, downloadDestinationUri: Uri) =
        downloader.downloadWarranty(orderId, offerId, serialNumber, downloadDestinationUri)

    companion object {
        val instance: DownloadManager by lazy { DownloadManager(DocumentDownloader(App.instance)) }
    }
}
