/*
 * Holds the state of a comment being written for an offer and prepares its attached images for
 * upload. Image files are taken from attachmentItems, and any file of 5 MB or more is recompressed
 * by compressImage until it is smaller. The files are then grouped into size-limited upload
 * batches, and loadImageFileBatches wraps this work in a Single so that it runs only once
 * subscribed. Posting the comment, uploading attachments, video lookup, user lookup, validation
 * and analytics are handed directly to ApiManager, ConfigManager and AnalyticsTracker.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.comments

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import io.reactivex.Single
import timber.log.Timber
import ua.com.eldera.shop.App
import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.upload.UploadFilesListener
import ua.com.eldera.shop.api.response.result.AddCommentAttachmentsResponse
import ua.com.eldera.shop.api.response.result.AddCommentResponse
import ua.com.eldera.shop.api.response.result.GetVideoInfoByUrlResponse
import ua.com.eldera.shop.api.response.result.IsUserExistResponse
import ua.com.eldera.shop.managers.ApiManager
import ua.com.eldera.shop.managers.AnalyticsTracker
import ua.com.eldera.shop.managers.ConfigManager
import ua.com.eldera.shop.model.dto.NewComment
import ua.com.eldera.shop.ui.base.BaseModel
import ua.com.eldera.shop.utils.files.AppUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class NewCommentModel(offerId: Int, val commentBonus: Int) : BaseModel() {
    val newComment = NewComment(offerId)
    var attachmentItems: List<NewCommentAttachmentItem> = arrayListOf()

    var isAuthSuccess = false
    /**
     * Read once when the model is built, so a later change to the user's email shows here only if
     * the caller sets this value again.
     */
    var userHasEmail: Boolean = user.email.isNotEmpty()

    var uploadedFilesCount = 0

    var isAddingImage: Boolean = false
    var isImageAdded: Boolean = false
    var addedImageUriAndFile: Pair<Uri?, File?> = Pair(null, null)

    /**
     * Gets an integer decode divisor. When the image is larger than the target, it starts from the
     * smaller of the rounded height and width ratios. It then raises the divisor until the decoded
     * pixel count is at most twice the target area. For a 4000x3000 image and a 3000x2250 target,
     * both ratios round to 1, and 12,000,000 pixels stay under the 13,500,000 cap, so 1 is
     * returned.
     */
    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        val (height: Int, width: Int) = options.run { outHeight to outWidth }
        var inSampleSize = 1

        if (height > reqHeight || width > reqWidth) {
            inSampleSize = Math.round(height.toFloat() / reqHeight.toFloat())
            val widthRatio = Math.round(width.toFloat() / reqWidth.toFloat())
            if (inSampleSize >= widthRatio) inSampleSize = widthRatio
        }
        val totalPixels = (width * height).toFloat()
        val totalReqPixelsCap = (reqWidth * reqHeight * 2).toFloat()
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++
        }
        return inSampleSize
    }

    var cameraOutputFile: File? = null
    /**
     * Decodes the image and draws it scaled into a bitmap of the target size. It then rotates the
     * bitmap by its EXIF orientation and writes it as JPEG at quality 80 into a new temp file,
     * which it returns; the input file is not written to.
     */
    private fun compressImage(context: Context, imageFile: File): File {
        val options = BitmapFactory.Options().apply {
            // With inJustDecodeBounds, only the dimensions are read into options and no pixel data
            // is allocated.
            inJustDecodeBounds = true
        }
        var scaledBitmap: Bitmap? = BitmapFactory.decodeFile(imageFile.path, options)
        val actualHeight = options.outHeight
        val actualWidth = options.outWidth
        // scale the longer side down to the length of the shorter one, and each side to at most
        // 0.75 of it, so a square image shrinks too and each pass of getImageFileBatches makes the
        // file smaller
        val minSide = Math.min(actualWidth, actualHeight).toFloat()
        // For a 4000x3000 image, the two ratios are 0.75 and 1, so scale is 0.75 and the target is
        // 3000x2250. For a 2000x2000 image, both ratios are 1 and the 0.75 cap gives 1500x1500.
        val scale = Math.min(Math.min(minSide / actualWidth.toFloat(), minSide / actualHeight.toFloat()), 0.75f)
        val decodedWidth = Math.round(actualWidth.toFloat() * scale)
        val decodedHeight = Math.round(scale * actualHeight.toFloat())
        options.inSampleSize = calculateInSampleSize(options, decodedWidth, decodedHeight)
        options.inJustDecodeBounds = false
        options.inPurgeable = true
        options.inInputShareable = true
        options.inTempStorage = ByteArray(16 * 1024)
        try {
            scaledBitmap = BitmapFactory.decodeFile(imageFile.path, options)
        } catch (exception: OutOfMemoryError) {
            Timber.e(exception)
        }
        var scaledBitmap1 = Bitmap.createBitmap(
            decodedWidth,
            decodedHeight,
            Bitmap.Config.ARGB_8888
        )
        // After the second decode, outWidth and outHeight hold the sampled size, so these ratios
        // map the decoded bitmap onto the target; with a divisor of 1, a 4000x3000 bitmap gets
        // 0.75 on both axes.
        val ratioX = decodedWidth.toFloat() / options.outWidth
        val ratioY = decodedHeight.toFloat() / options.outHeight
        val middleX = decodedWidth / 2.0f
        val middleY = decodedHeight / 2.0f
        val scaleMatrix = Matrix()
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY)
        val canvas = Canvas(scaledBitmap1)
        canvas.setMatrix(scaleMatrix)
        // The bitmap is centred on the canvas middle and the matrix scales about that same point,
        // so the bitmap fills the target exactly. At 0.75, the 4000x3000 bitmap drawn from (-500,
        // -375) ends up covering 0 to 3000 by 0 to 2250.
        canvas.drawBitmap(
            scaledBitmap!!,
            middleX - scaledBitmap.width / 2,
            middleY - scaledBitmap.height / 2,
            Paint(Paint.FILTER_BITMAP_FLAG)
        )
        try {
            val exif = ExifInterface(imageFile.path)
            // EXIF values 6, 3 and 8 rotate the bitmap by 90, 180 and 270 degrees. Any other
            // value, including the default 0 when the tag is missing, leaves an identity matrix,
            // and the copy below stays unrotated. If reading the EXIF fails, the scaled bitmap is
            // written unrotated.
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
            val matrix = Matrix()
            if (orientation == 6) {
                matrix.postRotate(90f)
            } else if (orientation == 3) {
                matrix.postRotate(180f)
            } else if (orientation == 8) {
                matrix.postRotate(270f)
            }
            // With a 90 or 270 degree matrix, the new bitmap has its width and height swapped.
            scaledBitmap1 = Bitmap.createBitmap(
                scaledBitmap1,
                0,
                0,
                scaledBitmap1?.width ?: 0,
                scaledBitmap1?.height ?: 0,
                matrix,
                true
            )
        } catch (exception: IOException) {
            Timber.e(exception)
        }
        val outputFile = AppUtils.createTempFile(context, ".jpeg")

        try {
            FileOutputStream(outputFile).use { out ->
                scaledBitmap1?.compress(Bitmap.CompressFormat.JPEG, 80, out)
            }
        } catch (exception: FileNotFoundException) {
            Timber.e(exception)
        }
        return outputFile
    }

    // files of 5 MB and more are compressed, batches are split after 15 MB
    private fun getImageFileBatches(): List<List<File>> {
        val imageFileBatches = mutableListOf<MutableList<File>>()
        // The sequence is lazy, so each file is compressed only when the forEach below reaches it.
        // The loop repeats because a single pass may not bring a file under the limit, and each
        // pass writes a new temp file.
        val imageFiles = attachmentItems.asSequence().map { it.attachedImageFile }.map {
            var file = it
            while (file.length() >= 5_242_880L) {
                file = compressImage(App.instance, file)
            }
            file
        }

        var uploadBatchSize = 0L
        imageFiles.forEach { file ->
            uploadBatchSize += file.length()
            // A file that would push the running total over the limit starts a new batch, and the
            // total restarts from that file's size. Sizes of 4, 4, 4 and 4 MB give totals of 4, 8,
            // 12 and 16, which yields one batch of three files and one batch of a single file.
            if (uploadBatchSize > 15_728_640L) {
                imageFileBatches.add(mutableListOf(file))
                uploadBatchSize = file.length()
            } else {
                // Adds an empty batch only while the list is still empty; after that, files join
                // the last batch. With no attachments, the result is an empty list.
                imageFileBatches.lastOrNull()?.let { it } ?: imageFileBatches.add(mutableListOf())
                imageFileBatches.last().add(file)
            }
        }
        return imageFileBatches
    }

    //API
    fun sendComment(
        newComment: NewComment,
        files: List<File>,
        apiCallback: ApiCallback<AddCommentResponse>,
        uploadFilesListener: UploadFilesListener
    ) {
        // Sends the NewComment passed in, which need not be the newComment field.
        ApiManager.instance.addComment(newComment, files, apiCallback, uploadFilesListener)
    }

    fun uploadAttachments(
        commentId: Int,
        files: List<File>,
        isCommentInProgress: Boolean,
        apiCallback: ApiCallback<AddCommentAttachmentsResponse>,
        uploadFilesListener: UploadFilesListener
    ) {
        ApiManager.instance.addCommentAttachments(commentId, files, isCommentInProgress, apiCallback, uploadFilesListener)
    }

    fun trackPageView(pageType: String, context: String) {
        AnalyticsTracker.trackPageView(pageType, context)
    }

    fun getFileFromUri(uri: Uri) = AppUtils.getFileFromUri(App.instance, uri)

    //read-write
    fun loadImageFileBatches() = Single.fromCallable { getImageFileBatches() }

    fun getUriForFile(file: File) = AppUtils.getUriForFile(App.instance, file)
    fun createJpegFile() = AppUtils.createTempFile(App.instance, ".jpeg")

    fun getCurrentTime() = System.currentTimeMillis()

    fun requestVideoInfo(youtubeHref: String, apiCallback: ApiCallback<GetVideoInfoByUrlResponse>) {
        ApiManager.instance.getVideoInfoByUrl(youtubeHref, apiCallback)
    }

    fun checkUserExists(email: String, apiCallback: ApiCallback<IsUserExistResponse>) {
        ApiManager.instance.isUserExist(email, apiCallback)
    }

    fun matchesPattern(pattern: String, value: String): Boolean {
        return ConfigManager.validator.matches(pattern, value)
    }

    /**
     * Passes "CommentWrite" as both of the first two arguments, with the error text as the third.
     */
    fun logCommentError(error: String) {
        AnalyticsTracker.trackError("CommentWrite", "CommentWrite", error)
    }
}
