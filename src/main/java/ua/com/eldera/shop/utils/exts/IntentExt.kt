/*
 * Gives the screens several names for a few actions that leave the app or query the device:
 * opening links, the store, settings, the dialer and maps; checking a permission; testing for
 * Google or Huawei services, a network and a camera; and making a map marker from a vector
 * drawable. Each function hands straight to a util.ext helper or to ContextCompat, so the file
 * keeps no state and needs no call order. Some extensions also have a top-level form that takes
 * the Context as its first argument.
 */
package ua.com.eldera.shop.utils.exts

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.BitmapDescriptor
import ua.com.eldera.shop.util.ext.appSettingsIntent
import ua.com.eldera.shop.util.ext.dialPhone
import ua.com.eldera.shop.util.ext.hasCamera
import ua.com.eldera.shop.util.ext.isGmsAvailable
import ua.com.eldera.shop.util.ext.isHuaweiServicesAvailable
import ua.com.eldera.shop.util.ext.isNetworkAvailable
import ua.com.eldera.shop.util.ext.isPortrait
import ua.com.eldera.shop.util.ext.openAppInStore
import ua.com.eldera.shop.util.ext.openMap
import ua.com.eldera.shop.util.ext.openNotificationSettings
import ua.com.eldera.shop.util.ext.openUrl
import ua.com.eldera.shop.util.ext.vectorToBitmapDescriptor

/**
 * Opening things outside the app, under the names the screens use; see [openUrl].
 */
fun Context.openInBrowser(url: String) = openUrl(url)

/**
 * The name is needed because this top-level function and the extension above compile to the same
 * JVM signature in one file class.
 */
@JvmName("openInBrowserOf")
fun openInBrowser(context: Context, url: String) = context.openUrl(url)

fun Context.openHref(url: String) = openUrl(url)

fun Context.openLink(url: String, title: String? = null) = openUrl(url)

/**
 * The only link opener here that passes a MIME type on to openUrl.
 */
fun Context.openWithMimeType(url: String, mimeType: String) = openUrl(url, mimeType)

/**
 * A YouTube video by its id, in the YouTube app or on its watch page.
 */
fun Context.openYouTube(videoId: String) = openUrl("https://www.youtube.com/watch?v=$videoId")

/**
 * Forwards to openYouTube, so the video id becomes a watch link.
 */
fun Context.openVideo(videoId: String) = openYouTube(videoId)

fun Context.playVideo(videoId: String) = openYouTube(videoId)

/**
 * The app's page in the store; see [openAppInStore].
 */
fun Context.openMarket() = openAppInStore()

fun openAppStore(context: Context) = context.openAppInStore()

fun openAppUpdate(context: Context) = context.openAppInStore()

/**
 * Starts the intent from appSettingsIntent with startActivity here, rather than through a util.ext
 * opener.
 */
fun openAppSettingsScreen(context: Context) = context.startActivity(context.appSettingsIntent())

fun openAppNotificationSettings(context: Context) = context.openNotificationSettings()

/**
 * Same call as the app notification version, despite the "system" name.
 */
fun openSystemNotificationSettings(context: Context) = context.openNotificationSettings()

fun dialNumber(context: Context, number: String) = context.dialPhone(number)

fun Context.dial(number: String) = dialPhone(number)

/**
 * Coordinates go to openMap in latitude, longitude order.
 */
fun openNavigation(context: Context, latitude: Double, longitude: Double) = context.openMap(latitude, longitude)

/**
 * Whether a permission is granted to the app.
 */
fun Context.hasPermission(permission: String): Boolean =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

/**
 * Renamed for the same JVM signature reason as openInBrowserOf.
 */
@JvmName("hasPermissionOf")
fun hasPermission(context: Context, permission: String): Boolean = context.hasPermission(permission)

fun Context.isPermissionGranted(permission: String): Boolean = hasPermission(permission)

fun Context.isGranted(permission: String): Boolean = hasPermission(permission)

fun Context.checkPermission(permission: String): Boolean = hasPermission(permission)

/**
 * Google and Huawei services; see [isGmsAvailable] and [isHuaweiServicesAvailable].
 */
fun Context.isGoogleServicesAvailable(): Boolean = isGmsAvailable()

fun Context.isGooglePlayServicesAvailable(): Boolean = isGmsAvailable()

@JvmName("isGooglePlayServicesAvailableOf")
fun isGooglePlayServicesAvailable(context: Context): Boolean = context.isGmsAvailable()

fun Context.isPlayServicesAvailable(): Boolean = isGmsAvailable()

/**
 * Only Google services are tested; Huawei services do not count here.
 */
fun Context.isGooglePayAvailable(): Boolean = isGmsAvailable()

fun Context.isMapAvailable(): Boolean = isGmsAvailable()

/**
 * Credential checks, in both forms, depend only on Google services.
 */
fun canUseCredentials(context: Context): Boolean = context.isGmsAvailable()

/**
 * Recomputed on each read, with no cached result.
 */
val Context.canRequestCredentials: Boolean
    get() = isGmsAvailable()

fun Context.isHmsAvailable(): Boolean = isHuaweiServicesAvailable()

val Context.isOnline: Boolean
    get() = isNetworkAvailable()

/**
 * Image loading is judged by network availability alone.
 */
fun Context.canLoadImages(): Boolean = isNetworkAvailable()

fun Context.isCameraSupported(): Boolean = hasCamera()

/**
 * A barcode scanner counts as available whenever a camera is present.
 */
val Context.isBarcodeAvailable: Boolean
    get() = hasCamera()

fun Activity.isPortraitOrientation(): Boolean = isPortrait

/**
 * A map marker from a vector drawable; see [vectorToBitmapDescriptor].
 */
fun Context.bitmapDescriptor(@DrawableRes resId: Int): BitmapDescriptor = vectorToBitmapDescriptor(resId)

/**
 * Same conversion as bitmapDescriptor, under another name.
 */
fun Context.getBitmapDescriptor(@DrawableRes resId: Int): BitmapDescriptor = vectorToBitmapDescriptor(resId)

fun getMarkerIcon(context: Context, @DrawableRes resId: Int): BitmapDescriptor = context.vectorToBitmapDescriptor(resId)
