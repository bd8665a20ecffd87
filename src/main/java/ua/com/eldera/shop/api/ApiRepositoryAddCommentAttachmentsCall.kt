/*
 * Uploads a comment's image files in one multipart request, each tied to the caller's progress
 * listener. comment_id and has_more_attachments are built into a params string that becomes the
 * last form field. For example, two files give images[0], images[1] and then
 * m[addCommentAttachments]; an empty list sends only the params part.
 */
package ua.com.eldera.shop.api

import app.upload.FileRequestBody
import java.io.File
import okhttp3.MultipartBody
import ua.com.eldera.shop.api.ApiRepository.ParamsBuilder
import ua.com.eldera.shop.api.response.BaseRetailResponse
import ua.com.eldera.shop.api.response.XlResponse

internal suspend fun ApiRepository.addCommentAttachmentsCall(commentId: Int, hasMoreAttachments: Boolean,
                                                            files: List<File>,
                                                            uploadFilesListener: FileRequestBody.ProgressListener): BaseRetailResponse<XlResponse<Any>> {
    val params = ParamsBuilder()
            .withParam("comment_id", commentId)
            .withParam("has_more_attachments", hasMoreAttachments)
            .build()
    // One "images[i]" part per file, followed by the JSON params as the last part
    val parts = files.mapIndexed { i, file ->
        val requestBody = FileRequestBody.create("image/jpeg", file)
        // The same listener is set on every file body, so progress for all files reaches one
        // callback.
        requestBody.setListener(uploadFilesListener)

        // The index i comes from mapIndexed, so file names in the part headers keep the order of
        // the list.
        MultipartBody.Part.createFormData("images[%d]".format(i), file.name, requestBody)
    } + MultipartBody.Part.createFormData("m[addCommentAttachments]", params)
    return apiService.addCommentAttachments(parts)
}
