package ua.com.eldera.shop.screen.offer.tabcomments.comments

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import logging.util.Logger
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ua.com.eldera.shop.App
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.UploadRequest
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.model.dto.NewComment
import ua.com.eldera.shop.ui.base.BaseModel
import ua.com.eldera.shop.utils.exts.createTempFile
import ua.com.eldera.shop.utils.exts.getFileFromUri
import ua.com.eldera.shop.utils.exts.getUriFromFile

class NewCommentModel(goodsId: Int, val commentType: String, val commentBonus: Int) : BaseModel() {
    var cameraOutputFile: File? = null

    /**
     * This is read once when the model is built.
     */
    var userHasEmail = user.email.isNotEmpty()
    val newComment = NewComment(goodsId = goodsId,
            type = commentType)
    var addedImageUriAndFile: Pair<Uri?, File?> = Pair(null, null)
    var attachmentItems: List<NewCommentAttachmentItem> = ArrayList()

    var isAddingImage = false
    var isImageAdded = false
    var isAuthSuccess = false
    var uploadedFilesCount = 0

    private fun calculateInSampleSize(options: BitmapFactory.Options,
                                      reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of image
        val (height: Int, width: Int) = options.run { outHeight to outWidth }
        var inSampleSize = 1

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            val heightRatio = Math.round(height.toFloat() / reqHeight.toFloat())
            val widthRatio = Math.round(width.toFloat() / reqWidth.toFloat())

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
        }

        // This offers some additional logic in case the image has a strange
        // aspect raitio. For example, a panorama may have a much larger
        // width than height. In these cases the total pixels might still
        // end up being too large to fit into the memory allocation limit.
        val totalPixels = (width * height).toFloat()

        // Anything more than 2x the requested pixels we'll sample down further
        val totalReqPixelsCap = (reqWidth * reqHeight * 2).toFloat()

        // Keep halving the linear scale until the decoded pixel count is at most twice the target.
        // For 4000x3000 with a 3000x2250 target, 12,000,000 is already under 13,500,000, so the
        // size stays 1.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++
        }

        return inSampleSize
    }

    private fun scaleAndRotateImage(context: Context, file: File): File {
        // First decode with inJustDecodeBounds=true to check dimensions
        val options = BitmapFactory.Options()
        // In bounds-only mode decodeFile returns no bitmap and only fills outWidth and outHeight.
        options.inJustDecodeBounds = true
        var scaledBitmap = BitmapFactory.decodeFile(file.path, options)

        // calculate best size:

        val imageHeight = options.outHeight
        val imageWidth = options.outWidth

        val maxSide = min(imageWidth, imageHeight).toFloat()
        // This shrinks the longer side to the length of the shorter one and keeps the aspect
        // ratio. For 4000x3000, maxSide is 3000, the factor is 0.75, and the target is 3000x2250.
        // The factor is at most 0.75, so a square or nearly square image shrinks too and each
        // pass of the caller's loop makes the file smaller.
        val scaleFactor: Float = min(maxSide / imageWidth, maxSide / imageHeight).coerceAtMost(0.75f)

        val newWidth: Int = Math.round(imageWidth * scaleFactor)
        val newHeight: Int = Math.round(scaleFactor * imageHeight)

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, newWidth, newHeight)

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false
        options.inPurgeable = true
        options.inInputShareable = true
        options.inTempStorage = ByteArray(16 * 1024)
        var decoded = false
        while (!decoded) {
            try {
                scaledBitmap = BitmapFactory.decodeFile(file.path, options)
                decoded = true
            } catch (e: OutOfMemoryError) {
                Logger.error(e)
                options.inSampleSize *= 2
            }
        }

        // resize image:

        var newBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888)
        // After the real decode, outWidth and outHeight hold the subsampled size, so these ratios
        // map the decoded bitmap onto the target size.
        val ratioX = newWidth / options.outWidth.toFloat()
        val ratioY = newHeight / options.outHeight.toFloat()
        val middleX = newWidth / 2.0f
        val middleY = newHeight / 2.0f

        val scaleMatrix = Matrix()
        // Scaling about the centre while drawing the bitmap centred on that same point makes it
        // fill the target exactly.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY)

        val scaledCanvas = Canvas(newBitmap)
        scaledCanvas.matrix = scaleMatrix
        scaledCanvas.drawBitmap(scaledBitmap, middleX - (scaledBitmap.width / 2),
                middleY - scaledBitmap.height / 2,
                Paint(Paint.FILTER_BITMAP_FLAG))

        // rotate image:

        try {
            val ei = ExifInterface(file.path)
            // A missing tag reads as 0. Like every value other than 8, 3 or 6, it leaves the
            // matrix as identity.
            val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)

            val rotationMatrix = Matrix()
            when (orientation) {
                8 /* ROTATED 270 */ -> rotationMatrix.postRotate(270f)
                3 /* ROTATED 180 */ -> rotationMatrix.postRotate(180f)
                6 /* ROTATED 90 */ -> rotationMatrix.postRotate(90f)
            }
            // A 90 or 270 degree rotation swaps the output width and height.
            newBitmap = Bitmap.createBitmap(newBitmap, 0, 0, newBitmap?.width ?: 0,
                    newBitmap?.height ?: 0, rotationMatrix, true)
        } catch (e: IOException) {
            Logger.error(e)
        }

        // The input file is left in place, and the result goes to a new temp file.
        val newFile: File = context.createTempFile(".jpeg")
        try {
            FileOutputStream(newFile).use { out ->
                newBitmap?.compress(Bitmap.CompressFormat.JPEG, 80, out)
            }
        } catch (e: FileNotFoundException) {
            Logger.error(e)
        }

        return newFile
    }

    // region ===================================== Model =====================================

    fun createTempImageFile() = App.instance.createTempFile(".jpeg")

    fun getCurrentTime() = System.currentTimeMillis()

    suspend fun uploadAttachment(path: String) = ApiRepository.instance.uploadFile(path)

    suspend fun checkUserExists(login: String) = ApiRepository.instance.checkUser(login)

    fun matchesPattern(pattern: String, value: String) =
            ConfigurationsManager.instance.matchesPattern(pattern, value)

    fun logCommentWriteError(error: String) {
        AnalyticsManager.instance.trackEvent("CommentWrite",
                "CommentWrite", error)
    }

    fun getFile(uri: Uri) = App.instance.getFileFromUri(uri)

    fun getUri(file: File) = App.instance.getUriFromFile(file)

    suspend fun getImageFileBatches(): ArrayList<ArrayList<File>> {
        // Reading, decoding and re-encoding files blocks, so this work runs on the IO dispatcher.
        return withContext(Dispatchers.IO) {

            attachmentItems.asSequence()
                    .map { it.imageFile }
                    // resize images >= 5MB
                    .map { imageFile ->
                        var file = imageFile
                        // Each pass writes a fresh temp JPEG and measures it again, so an image
                        // stays in this loop until a pass brings it under 5 MiB (5,242,880 bytes).
                        // A null image file passes through unchanged.
                        while (file != null && file.length() >= 5L * 1024L * 1024L) {
                            file = scaleAndRotateImage(App.instance, file)
                        }
                        file
                    }.filterNotNull().toList()
                    .let { files ->
                        val batches = ArrayList<ArrayList<File>>()
                        var tempSize = 0L
                        files.forEach {
                            tempSize += it.length()
                            // Greedy batching in list order keeps each batch at 15 MiB or less.
                            // For sizes 6, 6 and 6 MiB, the running total goes 6, 12, then 18, so
                            // the third file starts a new batch and the total resets to 6. A
                            // single file over 15 MiB still gets its own batch.
                            if (tempSize <= 15L * 1024L * 1024L) {
                                // Only the very first file can find no batch yet.
                                if (batches.lastOrNull() == null) {
                                    batches.add(arrayListOf())
                                }
                                batches.last().add(it)
                            } else {
                                tempSize = it.length()
                                batches.add(arrayListOf(it))
                            }
                        }
                        batches
                    }
        }
    }

    suspend fun sendComment(comment: NewComment) = ApiRepository.instance.postComment(comment)

    suspend fun uploadCommentImages(goodsId: Int, isOneOfMyReviews: Boolean, files: List<File>,
                                    type: UploadRequest.Type) =
            ApiRepository.instance.uploadCommentImages(goodsId, isOneOfMyReviews, files, type)

    fun trackScreenEvent(screenName: String, label: String, context: String) {
        AnalyticsManager.instance.trackScreen(screenName, label, context)
    }
    // endregion
}
