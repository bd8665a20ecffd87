/*
 * Turns download requests for chat attachments, offer documents and warranties into background
 * jobs. It hands the title and URL, or the order, product and serial identifiers, plus the
 * destination Uri to DownloadDocumentWorker or DownloadWarrantyWorker through their enqueue
 * functions, passing along the stored Context.
 */
package ua.com.eldera.shop.client

import android.content.Context
import android.net.Uri
import ua.com.eldera.shop.model.dto.MarketChatMessage
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.worker.DownloadDocumentWorker
import ua.com.eldera.shop.worker.DownloadWarrantyWorker

class DocumentDownloader(private val context: Context) {

    /**
     * Chat attachments and offer documents both go to the same document worker with only their
     * title and URL.
     */
    fun downloadDocument(
        attachment: MarketChatMessage.Attachment,
        downloadDestinationUri: Uri,
        mimeType: String
    ) {
        DownloadDocumentWorker.enqueue(
            context = context,
            documentTitle = attachment.title,
            documentUrl = attachment.url,
            downloadDestinationUri = downloadDestinationUri
        )
    }

    fun downloadDocument(document: ua.com.eldera.shop.model.dto.Offer.Document, downloadDestinationUri: Uri) {
        DownloadDocumentWorker.enqueue(
            context = context,
            documentTitle = document.title,
            documentUrl = document.url,
            downloadDestinationUri = downloadDestinationUri
        )
    }

    /**
     * The product id is handed to the worker under the name offerId.
     */
    fun downloadWarranty(orderId: Int, productId: Int, serialNumber: String, downloadDestinationUri: Uri) {
        DownloadWarrantyWorker.enqueue(
            context = context,
            orderId = orderId,
            offerId = productId,
            serialNumber = serialNumber,
            downloadDestinationUri = downloadDestinationUri
        )
    }
}
