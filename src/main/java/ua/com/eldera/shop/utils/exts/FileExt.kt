package ua.com.eldera.shop.utils.exts

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import ua.com.eldera.shop.util.ext.copyToFile
import java.io.File

/**
 * A new empty file in the app's cache directory with the given suffix, e.g. ".jpeg".
 */
fun Context.createTempFile(suffix: String): File = File.createTempFile(System.nanoTime().toString(), suffix, cacheDir)

fun Context.createCacheFile(suffix: String): File = createTempFile(suffix)

/**
 * The content Uri the app's FileProvider ("<package>.provider") gives for a file in its paths.
 */
fun Context.getContentUri(file: File): Uri = FileProvider.getUriForFile(this, "$packageName.provider", file)

fun Context.getUriFromFile(file: File): Uri = getContentUri(file)

/**
 * A cache copy of the content at uri; it stays empty when the content cannot be opened.
 */
fun Context.getFileFromUri(uri: Uri): File {
    val file = createTempFile(".jpeg")
    contentResolver.openInputStream(uri)?.use { it.copyToFile(file) }
    return file
}
