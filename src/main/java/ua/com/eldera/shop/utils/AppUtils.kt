package ua.com.eldera.shop.utils

import android.content.Context
import android.net.Uri
import java.io.File
import ua.com.eldera.shop.util.ext.copyToClipboard
import ua.com.eldera.shop.util.ext.getGridColumns
import ua.com.eldera.shop.util.ext.getListSpanCount
import ua.com.eldera.shop.util.ext.getScreenWidth
import ua.com.eldera.shop.util.ext.getSpanCount
import ua.com.eldera.shop.util.ext.hasCamera
import ua.com.eldera.shop.util.ext.isGmsAvailable
import ua.com.eldera.shop.util.ext.openNotificationSettings
import ua.com.eldera.shop.util.ext.openUrl
import ua.com.eldera.shop.utils.exts.createTempFile
import ua.com.eldera.shop.utils.exts.getContentUri
import ua.com.eldera.shop.utils.exts.getFileFromUri
import ua.com.eldera.shop.utils.exts.openAppSettingsScreen

/**
 * The first app's device and screen helpers, as the MVP screens call them: each does what the
 * context extensions of util.ext and utils.exts do.
 */
object AppUtils {

    /** Columns of an offers list: two in portrait, three in landscape. */
    fun getSpanCount(context: Context): Int = context.getListSpanCount()

    fun spanCount(context: Context): Int = context.getListSpanCount()

    /** Columns of an offers list shown as [displayType] (2 is the large tiles). */
    fun spanCount(context: Context, displayType: Int): Int = context.getSpanCount(displayType)

    fun getGridSpanCount(context: Context): Int = context.getGridColumns()

    fun screenWidth(context: Context): Int = context.getScreenWidth()

    fun getScreenWidth(context: Context): Int = context.getScreenWidth()

    fun openBrowser(context: Context, url: String) = context.openUrl(url)

    fun hasCamera(context: Context): Boolean = context.hasCamera()

    /** Opens the system settings where the user turns the app's notifications on. */
    fun enablePushNotifications(context: Context) = context.openNotificationSettings()

    fun openAppSettings(context: Context) = openAppSettingsScreen(context)

    /** Saved sign-ins come from Google Play services, so they can be asked for only where those run. */
    fun isSmartLockAvailable(context: Context): Boolean = context.isGmsAvailable()

    fun copyToClipboard(context: Context, label: String, text: String): Boolean = context.copyToClipboard(label, text)

    fun createTempFile(context: Context, suffix: String): File = context.createTempFile(suffix)

    fun createFile(context: Context, suffix: String): File = context.createTempFile(suffix)

    fun getFileFromUri(context: Context, uri: Uri): File = context.getFileFromUri(uri)

    /** The file's address for other apps, through the app's file provider. */
    fun getUriForFile(context: Context, file: File): Uri = context.getContentUri(file)
}
