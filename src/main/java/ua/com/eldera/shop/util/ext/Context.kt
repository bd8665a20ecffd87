package ua.com.eldera.shop.util.ext

import android.content.Context
import java.util.Date
import java.util.Locale

/**
 * [copyToClipboard] that says whether the text was copied.
 */
fun Context.copyToClipboard(label: String, text: String): Boolean {
    var copied = false
    copyToClipboard(label, text) { copied = it }
    return copied
}

@JvmName("copyToClipboardOf")
fun copyToClipboard(context: Context, label: String, text: String): Boolean = context.copyToClipboard(label, text)

fun Context.isTablet(): Boolean = isTablet

@JvmName("isTabletOf")
fun isTablet(context: Context): Boolean = context.isTablet

@JvmName("isLandscapeOf")
fun isLandscape(context: Context): Boolean = context.isLandscape

val Context.isLocationEnabled: Boolean
    @JvmName("locationEnabled")
    get() = isLocationEnabled()

/**
 * [showDialog] with the given texts and the OK button.
 */
fun Context.showAlert(title: String? = null, message: CharSequence? = null) = showDialog(title, message)

@JvmName("showDialogOf")
fun showDialog(context: Context, title: String? = null, message: CharSequence? = null) = context.showDialog(title, message)

fun Context.showMessageDialog(title: String? = null, message: CharSequence? = null) = showDialog(title, message)

@JvmName("openUrlOf")
fun openUrl(context: Context, url: String) = context.openUrl(url)

/**
 * Opens the url outside the app, with the given mime type when there is one.
 */
fun openUrlExternal(context: Context, url: String, mimeType: String? = null) = context.openUrl(url, mimeType)

@JvmName("openMapOf")
fun openMap(context: Context, latitude: Double, longitude: Double) = context.openMap(latitude, longitude)

@JvmName("openNotificationSettingsOf")
fun openNotificationSettings(context: Context) = context.openNotificationSettings()

@JvmName("dialPhoneOf")
fun dialPhone(context: Context, number: String) = context.dialPhone(number)

@JvmName("openAppInStoreOf")
fun openAppInStore(context: Context) = context.openAppInStore()

/**
 * The span count of the list layout; see [getListSpanCount].
 */
fun Context.getSpanCount(): Int = getListSpanCount()

fun Context.spanCountFor(layoutType: Int): Int = getSpanCount(layoutType)

/**
 * The same as formatDate on a date that may be missing: nothing for null.
 */
@JvmName("formatNullableDate")
fun Date?.formatDate(pattern: String? = "d MMMM yyyy", locale: Locale = Locale.getDefault()): String =
    this?.formatDate(pattern, locale).orEmpty()

@JvmName("formatDateOf")
fun formatDate(date: Date?, pattern: String? = "d MMMM yyyy", locale: Locale = Locale.getDefault()): String =
    date.formatDate(pattern, locale)

/**
 * A server date, "yyyy-MM-dd" with or without a time, written as "d MMMM yyyy"; text in another
 * form is kept as it is.
 */
fun String.formatDate(): String =
    (parseDate("yyyy-MM-dd HH:mm:ss") ?: parseDate("yyyy-MM-dd"))?.formatDate() ?: this

fun showPromocodeDialog(context: Context, title: String?, message: CharSequence?, button: String) =
    context.showDialog(title, message, button)

fun Context.isPortrait(): Boolean = isPortrait
