/*
 * Downloads a document in the background and writes it to a content URI chosen by the caller,
 * reporting progress and outcome through notifications. enqueue packs the title, URL and
 * destination into the work input. doWork reads them back, fetches the bytes through the API
 * repository, writes them with the content resolver, and returns success or failure to
 * WorkManager.
 */
package ua.com.eldera.shop.worker

import android.content.Context
import android.net.Uri
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.io.FileOutputStream
import logging.Logger
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.manager.NotificationsManager

@HiltWorker
class DownloadDocumentWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted params: WorkerParameters,
    private val apiRepository: ApiRepository,
    private val notificationsManager: NotificationsManager
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        // If any input key is missing, the work fails at once, before any notification is shown.
        val title = inputData.getString(ARG_DOCUMENT_TITLE) ?: return Result.failure()
        val url = inputData.getString(ARG_DOCUMENT_URL) ?: return Result.failure()
        val destination = inputData.getString(ARG_DESTINATION_URI_STRING) ?: return Result.failure()
        // The notification id comes from the title, so the progress and result notifications of
        // one download replace each other, and two downloads with equal titles share one id.
        val id = title.hashCode()
        notificationsManager.showProgress(applicationContext, id, title)
        return try {
            val result = apiRepository.getByUrl(url)
            if (result.isSuccessful) {
                // The whole response body is loaded into memory and written in one call, and use
                // closes both the file descriptor and the stream.
                result.body()?.bytes()?.let { bytes ->
                    applicationContext.contentResolver.openFileDescriptor(Uri.parse(destination), "w")?.use {
                        FileOutputStream(it.fileDescriptor).use { it.write(bytes) }
                    }
                }
                // The completion notification labels the file as a PDF and points at the
                // destination URI.
                notificationsManager.showDownloadNotification(
                    id, title, applicationContext.getString(R.string.offer_document_download_success), Uri.parse(destination), "application/pdf")
                Result.success()
            } else {
                notificationsManager.showErrorNotification(
                    applicationContext, id, title, applicationContext.getString(R.string.offer_document_download_error))
                Result.failure()
            }
        } catch (ex: Exception) {
            Logger.error(ex)
            notificationsManager.showErrorNotification(
                applicationContext, id, title, applicationContext.getString(R.string.offer_document_download_error))
            Result.failure()
        }
    }

    companion object {
        private const val ARG_DOCUMENT_TITLE = "ARG_DOCUMENT_TITLE"
        private const val ARG_DOCUMENT_URL = "ARG_DOCUMENT_URL"
        private const val ARG_DESTINATION_URI_STRING = "ARG_DESTINATION_URI_STRING"

        fun enqueue(context: Context, documentTitle: String, documentUrl: String, downloadDestinationUri: Uri) {
            // The destination is stored as a string because work input data holds only primitive
            // values and strings, not Uri objects.
            val work = OneTimeWorkRequestBuilder<DownloadDocumentWorker>()
                .setInputData(
                    workDataOf(
                        ARG_DOCUMENT_TITLE to documentTitle,
                        ARG_DOCUMENT_URL to documentUrl,
                        ARG_DESTINATION_URI_STRING to downloadDestinationUri.toString()
                    ))
                .build()
            // Each call enqueues a separate one-time request, so calling it twice starts two
            // downloads.
            WorkManager.getInstance(context).enqueue(work)
        }
    }
}
