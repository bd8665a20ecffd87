/*
 * Turns picked images and content URIs into files in the app's external cache, and answers
 * metadata queries about URIs. compressImage decodes an image file twice, first for its bounds
 * only and then for subsampled pixels. It redraws the image with its longer side shrunk to the
 * length of its shorter one, rotates it by its EXIF orientation and writes it as a JPEG into a new
 * file from createCacheFile. copyUriToFile writes into a createCacheFile file as well, so both
 * share the attachments directory. The remaining methods are single ContentResolver or
 * FileProvider lookups with fallback values.
 */
package ua.com.eldera.shop.ui.util.helper

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.provider.OpenableColumns
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlin.math.min
import timber.log.Timber
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.util.ext.copyToFile

class FileHelper(private val context: Context, private val firebaseClient: FirebaseAnalyticsTracker) {

    /**
     * Takes the smaller of the rounded height and width ratios, then raises it by one until the
     * decoded pixel count is at most twice the requested count. Example: a 4000x3000 source with a
     * 3000x2250 request gives two ratios that both round to 1, and 12,000,000 pixels are under the
     * 13,500,000 cap, so it returns 1. options must already hold bounds from an inJustDecodeBounds
     * pass.
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        if (height > reqHeight || width > reqWidth) {

            val heightRatio = Math.round(height.toFloat() / reqHeight.toFloat())
            val widthRatio = Math.round(width.toFloat() / reqWidth.toFloat())

            inSampleSize = if (heightRatio < widthRatio) {
                heightRatio
            } else {
                widthRatio
            }
        }

        val totalPixels = (width * height).toFloat()
        var totalReqPixelsCap = (reqWidth * reqHeight * 2).toFloat()

        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++
        }

        return inSampleSize
    }

    fun compressImage(imageFile: File): File? {
        var scaledBitmap: Bitmap?
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // With inJustDecodeBounds set, this pass fills only outWidth and outHeight; the pixels
        // come from the second decode below.
        var bmp = BitmapFactory.decodeFile(imageFile.path, options)
        var actualHeight = options.outHeight
        var actualWidth = options.outWidth
        // scale the image so that its longer side becomes as long as the shorter one
        val minSide = min(actualWidth, actualHeight).toFloat()
        // ratio is the shorter side over the longer side, so 4000x3000 becomes 3000x2250 and the
        // aspect ratio is kept.
        val ratio = min(minSide / actualWidth.toFloat(), minSide / actualHeight.toFloat())
        actualWidth = Math.round(actualWidth * ratio)
        actualHeight = Math.round(ratio * actualHeight)

        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight)
        options.inJustDecodeBounds = false
        options.inPurgeable = true
        options.inInputShareable = true
        options.inTempStorage = ByteArray(16 * 1024)

        var decoded = false
        while (!decoded) {
            try {
                bmp = BitmapFactory.decodeFile(imageFile.path, options)
                decoded = true
            } catch (exception: OutOfMemoryError) {
                Timber.e(exception)
                // Each OutOfMemoryError doubles the subsample factor and retries, so the loop ends
                // at the first decode that does not run out of memory.
                options.inSampleSize *= 2
            }
        }

        scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888)

        // After the second decode, outWidth and outHeight describe the subsampled bitmap, so these
        // ratios map it onto the target size; with factor 2 on 4000x3000, 3000/2000 gives 1.5.
        val ratioX = actualWidth / options.outWidth.toFloat()
        val ratioY = actualHeight / options.outHeight.toFloat()
        val middleX = actualWidth / 2.0f
        val middleY = actualHeight / 2.0f

        val scaleMatrix = Matrix()
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY)

        val canvas = Canvas(scaledBitmap)
        canvas.setMatrix(scaleMatrix)
        // The scale is applied around the target centre and the bitmap is drawn centred on that
        // same point, so the bitmap fills the target canvas; FILTER_BITMAP_FLAG smooths the
        // resampling.
        canvas.drawBitmap(bmp, middleX - bmp.width / 2, middleY - bmp.height / 2, Paint(Paint.FILTER_BITMAP_FLAG))

        // check the rotation of the image and display it properly
        val exif: ExifInterface
        try {
            exif = ExifInterface(imageFile.path)

            // Values 6, 3 and 8 are the EXIF codes for 90, 180 and 270 degree rotation; any other
            // value, including the default 0, leaves the matrix as identity, so the copy below is
            // not rotated.
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)

            val matrix = Matrix()
            when (orientation) {
                6 -> matrix.postRotate(90f)
                3 -> matrix.postRotate(180f)
                8 -> matrix.postRotate(270f)
            }
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
                    scaledBitmap.width, scaledBitmap.height, matrix,
                    true)
        } catch (exception: IOException) {
            // If the EXIF data cannot be read, the unrotated bitmap is written as it is.
            Timber.e(exception)
        }

        val cacheFile = createCacheFile(".jpeg")
        try {
            // Writes at JPEG quality 80; a missing output file is only logged, and the file is
            // still returned.
            FileOutputStream(cacheFile).use { out ->
                scaledBitmap?.compress(Bitmap.CompressFormat.JPEG, 80, out)
            }

        } catch (e: FileNotFoundException) {
            Timber.e(e)
        }
        return cacheFile

    }

    fun copyUriToFile(uri: Uri): File? {
        val contentResolver: ContentResolver = context.contentResolver
        // The copy always gets a .jpeg suffix, whatever the content type; if the stream is null,
        // an empty temp file is returned.
        val inputStream = contentResolver.openInputStream(uri)
        val tempFile = createCacheFile(".jpeg");
        if (inputStream != null && tempFile != null) {
            inputStream.copyToFile(tempFile)
        }
        return tempFile
    }

    /**
     * Returns an empty string when the resolver reports no type.
     */
    fun getMimeType(uri: Uri): String = context.contentResolver.getType(uri) ?: ""

    /**
     * Get file name from URI
     */
    @SuppressLint("Range")
    fun getDisplayName(uri: Uri): String {
        var result = ""
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null).use { cursor ->
            if (cursor != null && cursor.moveToFirst()) {
                val nameColumnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (nameColumnIndex >= 0) {
                    // result stays empty when the query gives no cursor, no row or no display name
                    // column.
                    result = cursor.getString(nameColumnIndex)
                }
            }
        }

        return result
    }

    /**
     * Get "content://" URI for file
     */
    fun getUriForFile(file: File): Uri? {
        // The authority is packageName plus .provider, so it must match the FileProvider declared
        // for the app, and the file must lie under that provider's configured paths, or
        // FileProvider throws.
        return FileProvider.getUriForFile(context, context.packageName + ".provider", file)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun getFileSize(uri: Uri): Long {
        // Returns 0 when no descriptor can be opened; the descriptor is closed after statSize is
        // read.
        return context.contentResolver.openFileDescriptor(uri, "r")?.use { it.statSize } ?: 0L
    }

    fun createCacheFile(suffix: String): File? = try {
        // Uses the first external cache directory and returns null if that directory is missing or
        // not writable.
        val cacheDir = ContextCompat.getExternalCacheDirs(context).first()
        if (cacheDir.exists() && cacheDir.canWrite()) {
            File(cacheDir, "attachments").apply {
                mkdirs()
                // deleteOnExit is set on the attachments directory itself, not on the temp files
                // created inside it.
                deleteOnExit()
            }
                    .let {
                        // The prefix is the hash of the current nanoTime string; createTempFile
                        // adds its own unique digits, so equal prefixes still give distinct files.
                        File.createTempFile(System.nanoTime().toString().hashCode().toString(), suffix, it)
                    }
        } else {
            null
        }
    } catch (e: IOException) {
        // An IOException is reported to Firebase and turned into null, so callers must handle a
        // null file.
        firebaseClient.logException(e)
        null
    }

    fun openInputStream(uri: Uri): InputStream? = context.contentResolver.openInputStream(uri)
}
