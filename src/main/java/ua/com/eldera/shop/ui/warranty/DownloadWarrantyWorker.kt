/*
 * Downloads a warranty document for one serial number in the background and reports the outcome
 * through notifications and analytics. `enqueue` packs the order id, offer id, serial number and
 * destination URI string into the work input data. `doWork` reads those values back and shows a
 * progress notification. It then fetches the warranty from `apiRepository`, Base64-decodes the
 * payload and writes it to the destination through the content resolver. Finally it replaces the
 * progress notification with a PDF, error or server-message notification and returns success or
 * failure.
 */
package ua.com.eldera.shop.ui.warranty

import android.content.Context
import android.net.Uri
import android.util.Base64
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.FileOutputStream
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.NotificationsManager

@HiltWorker
class DownloadWarrantyWorker @AssistedInject constructor(
  @Assisted appContext: Context,
  @Assisted params: WorkerParameters,

  private val apiRepository: ApiRepository,
  private val analyticsManager: AnalyticsManager,
  private val notificationsManager: NotificationsManager,
  private val mainDispatcher: CoroutineDispatcher
) : CoroutineWorker(appContext, params) {

  override suspend fun doWork(): Result = withContext(mainDispatcher) {
    // -1 is the default for a missing key, so an id that really equals -1 is treated as missing
    // too.
    val orderId = inputData.getInt(ARG_ORDER_ID, -1)
    val offerId = inputData.getInt(ARG_OFFER_ID, -1)
    val serialNumber = inputData.getString(ARG_SERIAL_NUMBER)
    val destinationUriString = inputData.getString(ARG_DESTINATION_URI_STRING)
    if (orderId == -1 || offerId == -1 || serialNumber == null || destinationUriString == null) {
      // If only the offer id is missing, the event is still sent, with "-1" as the offer id
      // string.
      analyticsManager.trackWarrantyDownloadError(offerId.toString(), "error")
      return@withContext Result.failure()
    }

    // Every notification for this download uses the same id, derived from the serial number's
    // hash. Each later notification therefore replaces the progress one instead of adding a new
    // entry.
    val notificationId = serialNumber.hashCode()
    val notificationTitle = applicationContext.getString(R.string.warranty_download_loading)
    notificationsManager.showProgress(applicationContext, notificationId, notificationTitle)
    // The `when` is the value of `withContext`, so every branch must end with a `Result`.
    when (val result = apiRepository.getWarranty(orderId, offerId, serialNumber)) {
      is ApiResult2.Success -> {
        try {
          // `also` keeps the parsed Uri as the value of `destinationUri`, so the same Uri is
          // handed to the PDF notification after the write.
          val destinationUri = Uri.parse(destinationUriString).also {
            applicationContext.contentResolver.openFileDescriptor(it, "w")?.use { destinationDescriptor ->
              FileOutputStream(destinationDescriptor.fileDescriptor).use { outputStream ->
                val bytes = Base64.decode(result.data.data, Base64.DEFAULT)
                // The whole decoded document is held in memory and written in one call.
                outputStream.write(bytes)
              }
            }
          }
          val notificationTxt = applicationContext.getString(R.string.warranty_download_success, serialNumber)
          notificationsManager.showPdfNotification(
            context = applicationContext,
            id = notificationId,
            title = notificationTitle,
            message = notificationTxt,
            destinationUri = destinationUri
          )
          analyticsManager.trackWarrantyDownloadSuccess(offerId.toString())
          Result.success()
        } catch (ex: Exception) {
          // Any failure in parsing the Uri, opening the descriptor, decoding or writing ends in
          // the generic error notification and the "error" event.
          f.a.a.c(ex)
          val error = applicationContext.getString(R.string.warranty_download_error)
          notificationsManager.showErrorNotification(applicationContext, notificationId, notificationTitle, error)
          analyticsManager.trackWarrantyDownloadError(offerId.toString(), "error")
          Result.failure()
        }
      }
      is ApiResult2.Error -> {
        val error = result.message
        // An empty server message falls back to the generic error string, so the notification
        // never has blank text.
        if (error.isEmpty()) {
          val defaultError = applicationContext.getString(R.string.warranty_download_error)
          notificationsManager.showErrorNotification(applicationContext, notificationId, notificationTitle, defaultError)
        } else {
          notificationsManager.showErrorNotification(applicationContext, notificationId, notificationTitle, error)
        }
        // The analytics label tells the cases apart: "error" for bad input or local failures,
        // "server_error" here, "bad_connection" below.
        analyticsManager.trackWarrantyDownloadError(offerId.toString(), "server_error")
        Result.failure()
      }
      is ApiResult2.ConnectionError -> {
        // On a connection error the generic error notification replaces the progress one.
        val error = applicationContext.getString(R.string.warranty_download_error)
        notificationsManager.showErrorNotification(applicationContext, notificationId, notificationTitle, error)
        analyticsManager.trackWarrantyDownloadError(offerId.toString(), "bad_connection")
        Result.failure()
      }
    }
  }

  companion object {
    private const val ARG_ORDER_ID = "ARG_ORDER_ID"
    private const val ARG_OFFER_ID = "ARG_OFFER_ID"
    private const val ARG_SERIAL_NUMBER = "ARG_SERIAL_NUMBER"
    private const val ARG_DESTINATION_URI_STRING = "ARG_DESTINATION_URI_STRING"

    fun enqueue(context: Context, orderId: Int, offerId: Int, serialNumber: String, downloadDestinationUri: Uri) {
      // Builds a one-time request with no constraints, so WorkManager runs the download once as
      // soon as it can.
      val request = OneTimeWorkRequest.Builder(DownloadWarrantyWorker::class.java).setInputData(
        workDataOf(
          ARG_ORDER_ID to orderId,
          ARG_OFFER_ID to offerId,
          ARG_SERIAL_NUMBER to serialNumber,
          ARG_DESTINATION_URI_STRING to downloadDestinationUri.toString()
        )
      ).build()
      WorkManager.getInstance(context).enqueue(request)
    }
  }
}
