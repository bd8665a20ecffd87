/*
 * OkHttp request body that takes its length, MIME type and bytes from FileHelper for a Uri.
 */
package app.upload

import android.net.Uri
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source
import ua.com.eldera.shop.ui.util.helper.FileHelper

class UriRequestBody constructor(private val fileHelper: FileHelper, private val uri: Uri) : RequestBody() {
    override fun contentLength(): Long = fileHelper.getFileSize(uri)

    override fun contentType() = fileHelper.getMimeType(uri).toMediaTypeOrNull()

    override fun writeTo(sink: BufferedSink) {
        // If no stream opens, writeTo returns without writing anything, and use closes the source
        // once it has been copied.
        fileHelper.openInputStream(uri)?.source()?.use {
            sink.writeAll(it)
        }
    }
}
