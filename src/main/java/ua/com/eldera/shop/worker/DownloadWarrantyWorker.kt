/*
 * Downloads one warranty card in the background, decodes it from Base64 and writes the bytes to a
 * content URI the caller picked, reporting the outcome through notifications. Callers go through
 * enqueue, which packs four arguments into the work input. doWork reads them back, shows a
 * progress notification, calls the API, then swaps that notification for a download or error one.
 * Only the success branch that gets through writing and notifying returns success, and no branch
 * asks for a retry.
 */
package ua.com.eldera.shop.worker

import android.content.Context
import android.net.Uri
import android.util.Base64
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import logging.Logger
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.result.GetWarrantyResult
import ua.com.eldera.shop.manager.NotificationsManager

@HiltWorker
class DownloadWarrantyWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted params: WorkerParameters,
    private val apiRepository: ApiRepository,
    private val notificationsManager: NotificationsManager,
    private val mainDispatcher: CoroutineDispatcher
) : CoroutineWorker(appContext, params) {

    /**
     * The whole body, including the suspending API call, runs in the context of the injected
     * mainDispatcher.
     */
    override suspend fun doWork() = withContext(mainDispatcher) {
        // -1 is the default for a missing int key, so an id of -1 passed to enqueue looks the same
        // as an absent one and fails the work.
        val orderId = inputData.getInt(ARG_ORDER_ID, -1)
        val offerId = inputData.getInt(ARG_OFFER_ID, -1)
        val serialNumber = inputData.getString(ARG_SERIAL_NUMBER)
        val fileUri = inputData.getString(ARG_DESTINATION_URI_STRING)

        // Missing input ends the work before any notification is shown.
        if (
            orderId == -1
            || offerId == -1
            || serialNumber == null
            || fileUri == null
        ) return@withContext Result.failure()

        // The serial number's hash is the notification id reused by every later notification, so
        // each one replaces this progress entry. Two serial numbers with equal hashes share one
        // slot.
        notificationsManager.showProgress(
            applicationContext,
            serialNumber.hashCode(),
            applicationContext.getString(R.string.notification_warranty_title)
        )

        // A network error ends the work as a failure with the generic error notification, and no
        // retry is requested.
        when (val result = apiRepository.warrantyCard(
            orderId = orderId,
            offerId = offerId,
            serialNumber = serialNumber
        )) {
            is ApiResult.Success -> {
                // The unchecked cast to GetWarrantyResult and Base64.decode can both throw, on an
                // unexpected payload type or on malformed Base64. Either way the exception lands
                // in the catch below.
                try {
                    // The string was produced by Uri.toString in enqueue, so parsing it yields the
                    // caller's destination again.
                    val uri = Uri.parse(fileUri)
                    applicationContext.contentResolver.openFileDescriptor(uri, "w")?.use {
                        FileOutputStream(it.fileDescriptor).use { stream ->
                            stream.write(Base64.decode((result.data as GetWarrantyResult).data, Base64.DEFAULT))
                        }
                    }
                    // The notification carries the written URI with a PDF MIME type, so the file
                    // can be opened from it.
                    notificationsManager.showDownloadNotification(
                        serialNumber.hashCode(),
                        applicationContext.getString(R.string.notification_warranty_title),
                        applicationContext.getString(R.string.notification_warranty_success, serialNumber),
                        uri,
                        "application/pdf"
                    )
                    Result.success()
                } catch (e: Exception) {
                    Logger.error(e)
                    notificationsManager.showErrorNotification(
                        applicationContext,
                        serialNumber.hashCode(),
                        applicationContext.getString(R.string.notification_warranty_title),
                        applicationContext.getString(R.string.notification_warranty_error)
                    )
                    Result.failure()
                }
            }

            is ApiResult.Failure -> {
                // An empty server message falls back to the generic error text. A non-empty one is
                // shown to the user verbatim.
                if (result.errorMessage.isEmpty()) {
                    notificationsManager.showErrorNotification(
                        applicationContext,
                        serialNumber.hashCode(),
                        applicationContext.getString(R.string.notification_warranty_title),
                        applicationContext.getString(R.string.notification_warranty_error)
                    )
                } else {
                    notificationsManager.showErrorNotification(
                        applicationContext,
                        serialNumber.hashCode(),
                        applicationContext.getString(R.string.notification_warranty_title),
                        result.errorMessage
                    )
                }
                Result.failure()
            }

            is ApiResult.NetworkError -> {
                notificationsManager.showErrorNotification(
                    applicationContext,
                    serialNumber.hashCode(),
                    applicationContext.getString(R.string.notification_warranty_title),
                    applicationContext.getString(R.string.notification_warranty_error)
                )
                Result.failure()
            }

            else -> Result.failure()
        }
    }

    companion object {
        /**
         * The keys are private, so only enqueue can build input that doWork understands.
         */
        private const val ARG_ORDER_ID = "ARG_ORDER_ID"
        private const val ARG_OFFER_ID = "ARG_OFFER_ID"
        private const val ARG_SERIAL_NUMBER = "ARG_SERIAL_NUMBER"
        private const val ARG_DESTINATION_URI_STRING = "ARG_DESTINATION_URI_STRING"

        fun enqueue(
            context: Context,
            orderId: Int,
            offerId: Int,
            serialNumber: String,
            downloadDestinationUri: Uri
        ) {
            // The URI is stored as a string because work Data holds only primitives and strings.
            // The request sets no constraints.
            val assistant = OneTimeWorkRequestBuilder<DownloadWarrantyWorker>().setInputData(
                workDataOf(
                    ARG_ORDER_ID to orderId,
                    ARG_OFFER_ID to offerId,
                    ARG_SERIAL_NUMBER to serialNumber,
                    ARG_DESTINATION_URI_STRING to downloadDestinationUri.toString()
                )
            ).build()
            // Plain enqueue, not unique work, so repeated calls for one serial number run separate
            // workers that share a notification id.
            WorkManager.getInstance(context).enqueue(assistant)
        }
    }
}
