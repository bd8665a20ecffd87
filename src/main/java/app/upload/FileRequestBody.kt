/*
 * OkHttp request body that streams a file from disk while reporting upload progress, completion
 * and failure to an optional listener. Instances come only from create. Each callback reads the
 * listener field when it runs on the main thread, so a later setListener call also affects updates
 * that are already queued.
 */
package app.upload

import android.os.Handler
import android.os.Looper
import java.io.File
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker

class FileRequestBody private constructor(private val mediaType: String, private val file: File) : RequestBody() {
    interface ProgressListener {
        fun onProgress(progress: Int)
        fun onFinish()
        fun onError()
    }

    private var listener: ProgressListener? = null

    override fun contentLength(): Long {
        return file.length()
    }

    override fun contentType(): MediaType? {
        return mediaType.toMediaTypeOrNull()
    }

    private var writeCount = 0

    override fun writeTo(sink: BufferedSink) {
        writeCount++
        val fileLength = file.length()
        // Every callback is posted to the main looper, so listener methods run on the UI thread,
        // possibly after writeTo has returned.
        val uiHandler = Handler(Looper.getMainLooper())
        try {
            file.source().use { source ->
                var total: Long = 0
                var read: Long
                // Each pass moves at most 2048 bytes into the sink's buffer, and read becomes -1
                // at end of file.
                while (source.read(sink.buffer, 2048).also { read = it } != -1L) {
                    total += read
                    // Flushing after each chunk hands the bytes on before the matching progress
                    // update is posted.
                    sink.flush()
                    // Multiplying before dividing keeps integer precision, so after 2048 of 10000
                    // bytes this gives 204800 / 10000 = 20 percent.
                    uiHandler.post { listener?.onProgress((100 * total / fileLength).toInt()) }
                }
            }
            uiHandler.post { listener?.onFinish() }
        } catch (ex: Exception) {
            // Failures are logged, reported through onError and then thrown to the caller.
            FirebaseAnalyticsTracker.getInstance().logException(ex)
            uiHandler.post { listener?.onError() }
            throw ex
        }
    }

    fun setListener(listener: ProgressListener?) {
        this.listener = listener
    }

    companion object {
        fun create(mediaType: String, file: File): FileRequestBody = FileRequestBody(mediaType, file)
    }
}
