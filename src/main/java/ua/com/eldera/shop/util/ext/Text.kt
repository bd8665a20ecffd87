package ua.com.eldera.shop.util.ext

import android.content.Context
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.style.URLSpan
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The html as styled text; see [parseHtml].
 */
fun String.toHtml(): Spanned = parseHtml()

fun String.toHtmlSpanned(): Spanned = parseHtml()

val String.htmlToSpanned: Spanned
    get() = parseHtml()

@JvmName("parseHtmlOf")
fun parseHtml(html: String): Spanned = html.parseHtml()

/**
 * Same as [wrapWithStyles], for a description shown in a WebView.
 */
fun String?.htmlFromFull(): String = wrapWithStyles()

fun String.asDisplayText(): String = trim()

fun String.toTitleText(): String = trim()

fun String.formatEmail(): String = trim()

fun String.capitalizeFirst(): String =
    replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }

/**
 * The phone number as a tel: link.
 */
fun String.phoneLink(): CharSequence = SpannableString(this).apply {
    setSpan(URLSpan("tel:" + digitsOnly()), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}

/**
 * Compact counts, e.g. 1250 gives "1.2K"; see [formatCompactCount].
 */
fun Int?.formatCount(): String = this?.formatCompactCount().orEmpty()

fun Int.formatCount(context: Context): String = formatCompactCount()

fun Int.formatId(): String = toString()

fun Boolean.booleanToInt(): Int = toInt()

fun Boolean.toLong(): Long = if (this) 1L else 0L

/**
 * The price with the currency sign, e.g. 55.0 gives "55 ₴"; see [formatPrice].
 */
fun Double.toPriceString(): String = formatPrice()

fun Double.hasFractionalPart(): Boolean = hasFraction()

fun Double.isFractional(): Boolean = hasFraction()

fun Int.toPx(): Int = dpToPx()

/**
 * A decimal part as written by the server, without trailing zeros.
 */
fun String.formatDecimals(): String = trimEnd('0').trimEnd('.').ifEmpty { "0" }

/**
 * A "HH:mm:ss" time re-written with pattern; the text is kept as it is when it is not such a time.
 */
fun String?.formatTime(pattern: String): String = this?.let { time ->
    runCatching { SimpleDateFormat("HH:mm:ss", Locale.getDefault()).parse(time) }
        .getOrNull()
        ?.let { SimpleDateFormat(pattern, Locale.getDefault()).format(it) }
        ?: time
}.orEmpty()

fun Date.formatToString(pattern: String = "d MMMM yyyy"): String = SimpleDateFormat(pattern, Locale.getDefault()).format(this)

/**
 * An attachment's local file as a Uri.
 */
fun String.toImageUri(): Uri = Uri.parse(this)

/**
 * The addresses of a YouTube video's images by its id.
 */
val String.youtubeImageUrl: String
    get() = youtubeMaxThumbnail()

val String.youtubeThumbnailUrl: String
    get() = youtubeHqThumbnail()

fun getImageUrl(videoId: String): String = videoId.youtubeMaxThumbnail()

fun getThumbnailUrl(videoId: String): String = videoId.youtubeHqThumbnail()

fun String.videoPreviewUrl(): String = youtubeHqThumbnail()

/**
 * A filter value that is a "min-max" range; see [isNumericRange].
 */
val String.isPhone: Boolean
    get() = isNumericRange()

fun <T> Collection<T>.toNewList(): ArrayList<T> = ArrayList(this)

fun <T> Collection<T>.asCollection(): Collection<T> = this

fun <T> Collection<T>.containsCode(code: T): Boolean = contains(code)

fun Collection<Any?>.containsTag(tag: Any?): Boolean = contains(tag)

fun <T> Collection<T>.canAddDetail(detail: T): Boolean = !contains(detail)

/**
 * The device model name, e.g. "Pixel 7".
 */
fun deviceModel(): String = android.os.Build.MODEL
