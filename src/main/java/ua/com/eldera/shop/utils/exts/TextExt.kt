package ua.com.eldera.shop.utils.exts

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.util.Patterns
import androidx.core.text.HtmlCompat
import ua.com.eldera.shop.R
import ua.com.eldera.shop.util.ext.digitsOnly
import ua.com.eldera.shop.util.ext.formatDiscountPercent
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.util.ext.formatPositiveAmount
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.groupDigits
import ua.com.eldera.shop.util.ext.isNumericRange
import ua.com.eldera.shop.util.ext.parseColor
import ua.com.eldera.shop.util.ext.parseHtml
import ua.com.eldera.shop.util.ext.parseLowerBound
import ua.com.eldera.shop.util.ext.parseUpperBound
import ua.com.eldera.shop.util.ext.removeWhitespace
import ua.com.eldera.shop.util.ext.wrapWithStyles
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// region Phones

/**
 * The digits of a phone number, e.g. "+380 67 123-45-67" gives "380671234567".
 */
fun String.normalizePhone(): String = digitsOnly()

@JvmName("normalizePhoneOf")
fun normalizePhone(phone: String): String = phone.digitsOnly()

fun String.cleanPhone(): String = digitsOnly()

fun String.toPhoneDigits(): String = digitsOnly()

fun String.onlyDigits(): String = digitsOnly()

@JvmName("onlyDigitsOf")
fun onlyDigits(text: String): String = text.digitsOnly()

fun String.filterDigits(): String = digitsOnly()

fun String.stripPhone(): String = digitsOnly()

fun String.cleanTitle(): String = digitsOnly()

/**
 * The number as "+" and its digits, e.g. "+380671234567".
 */
fun String.e164(): String = "+" + digitsOnly()

/**
 * Same as [formatPhone]: "+380 67 123-45-67".
 */
fun String.toPhoneNumber(): String = formatPhone()

fun String.toFormattedPhone(): String = formatPhone()

fun String.formatPhoneForDisplay(): String = formatPhone()

fun String.formatPhoneToFormView(): String = formatPhone()

// endregion

// region Html

/**
 * The html as styled text; see [parseHtml].
 */
fun String.fromHtml(): Spanned = parseHtml()

@JvmName("fromHtmlOf")
fun fromHtml(html: String): Spanned = html.parseHtml()

fun String.toSpanned(): Spanned = parseHtml()

fun String.toSpannable(): Spannable = SpannableString(parseHtml())

fun String.parseAsHtml(): Spanned = parseHtml()

fun String.asHtmlSpanned(): Spanned = parseHtml()

fun String.toHtmlText(): Spanned = parseHtml()

fun String.toStyledText(): Spanned = parseHtml()

fun String.forDisplay(): Spanned = parseHtml()

/**
 * The html's plain text, with tags dropped and entities decoded.
 */
fun String?.stripHtml(): String = this?.parseHtml()?.toString()?.trim().orEmpty()

fun String.htmlToText(): String = stripHtml()

fun String.unescapeHtml(): String = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()

fun escapeHtml(text: String): String = TextUtils.htmlEncode(text)

/**
 * Same as [wrapWithStyles]: the app's styles and font around the html, for a WebView.
 */
fun String?.wrapHtml(): String = wrapWithStyles()

fun String?.wrapInHtml(): String = wrapWithStyles()

fun String?.toHtmlDocument(): String = wrapWithStyles()

fun String?.toHtmlPage(): String = wrapWithStyles()

fun String?.htmlBody(): String = wrapWithStyles()

fun String?.prepareHtml(): String = wrapWithStyles()

@JvmName("prepareHtmlOf")
fun prepareHtml(html: String?): String = html.wrapWithStyles()

// endregion

// region Numbers and amounts

/**
 * Groups the digits, e.g. 1234567 gives "1 234 567".
 */
fun Number.formatNumber(): String = toLong().toString().groupDigits()

@JvmName("formatNumberOf")
fun formatNumber(value: Number): String = value.formatNumber()

/**
 * A discount percent as "-10%".
 */
fun Int.formatDiscount(): String = formatDiscountPercent()

@JvmName("formatDiscountOf")
fun formatDiscount(percent: Int): String = percent.formatDiscountPercent()

fun Int.formatPercent(): String = formatDiscountPercent()

/**
 * Bonus points as "+1 234 bonuses ₴"; see [formatPositiveAmount].
 */
fun Int.formatBonus(context: Context): CharSequence = formatPositiveAmount(context)

@JvmName("formatBonusOf")
fun formatBonus(amount: Int, context: Context): CharSequence = amount.formatPositiveAmount(context)

fun Int.toBonusText(context: Context): CharSequence = formatPositiveAmount(context)

fun Int.formatBonuses(context: Context): CharSequence = formatPositiveAmount(context)

/**
 * The count followed by the "pcs" unit.
 */
fun Int.formatQuantity(context: Context): String = "$this ${context.getString(R.string.pcs)}"

fun Int.quantityText(context: Context): String = formatQuantity(context)

/**
 * An amount with the currency sign, digits grouped, e.g. 1999 gives "1 999 ₴"; see [formatPrice].
 */
fun Number?.formatAmount(): String = this?.toDouble().formatPrice()

fun Number?.formatAmount(context: Context): String = formatAmount()

fun Number?.formatAsMoney(): String = this?.toDouble().formatPrice()

fun Number?.formatOldPrice(): String = this?.toDouble().formatPrice()

/**
 * The amount with the given currency instead of the default sign; nothing for a null amount.
 */
fun Number?.formatCurrency(currency: String?): String =
    this?.let { it.toLong().toString().groupDigits() + if (currency.isNullOrEmpty()) "" else " $currency" }.orEmpty()

fun Number?.priceAs(currency: String?): String = formatCurrency(currency)

fun Number?.formatOptionalPrice(currency: String?): String = formatCurrency(currency)

fun formatPriceWithCurrency(amount: Number?, currency: String?): String = amount.formatCurrency(currency)

/**
 * A distance in meters, digits grouped.
 */
fun Number.formatDistance(): String = toLong().toString().groupDigits()

fun Int.toStringId(): String = toString()

fun Number.toDisplayString(): String = toString()

fun Int.toFormattedString(): String = toString()

fun Int.format(): String = toString()

/**
 * A whole value without its ".0", otherwise the value as it is.
 */
fun Double.format(): String = if (this % 1 == 0.0) toLong().toString() else toString()

/**
 * A formatted number without its grouping spaces, e.g. "1 000" gives "1000".
 */
fun String.normalizeNumber(): String = removeWhitespace()

fun Int.secondsToMillis(): Long = this * 1000L

fun Int?.orMinusOne(): Int = this ?: -1

fun Int.isValidId(): Boolean = this > 0

@JvmName("isValidIdOf")
fun isValidId(id: Int): Boolean = id > 0

fun Int.isUndefined(): Boolean = this < 0

fun Int.intToBoolean(): Boolean = this != 0

val Boolean.asLong: Long
    get() = if (this) 1L else 0L

fun isWholeNumber(value: Double): Boolean = value % 1 == 0.0

fun needsPaging(total: Int): Boolean = total > 0

/**
 * A badge count, shown as "99+" above 99 and as nothing for zero.
 */
fun badgeText(count: Int): String = when {
    count <= 0 -> ""
    count > 99 -> "99+"
    else -> count.toString()
}

// endregion

// region Dates

private fun Date.formatWith(pattern: String, locale: Locale = Locale.getDefault()): String =
    SimpleDateFormat(pattern, locale).format(this)

fun Date.format(pattern: String): String = formatWith(pattern)

@JvmName("formatOf")
fun format(date: Date, pattern: String): String = date.formatWith(pattern)

fun Date.formatDateWithPattern(pattern: String, locale: Locale): String = formatWith(pattern, locale)

fun Date?.formatAs(pattern: String = "d MMMM yyyy"): String = this?.formatWith(pattern).orEmpty()

fun Date?.toDateString(pattern: String = "d MMMM yyyy"): String = this?.formatWith(pattern).orEmpty()

fun Date?.toFormattedString(pattern: String = "d MMMM yyyy"): String = this?.formatWith(pattern).orEmpty()

/**
 * Whether the date falls on a day that is not in dates yet; the date is added when it is new.
 */
fun isNewDate(dates: MutableCollection<String>, date: Date): Boolean = dates.add(date.formatWith("yyyy-MM-dd"))

fun String.capitalizeFirstLetter(): String = replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }

// endregion

// region Titles and misc text

/**
 * The title with its first letter in upper case.
 */
fun String.formatTitle(): String = capitalizeFirstLetter()

@JvmName("formatTitleOf")
fun formatTitle(title: String): String = title.capitalizeFirstLetter()

fun String.toDisplayText(): String = trim()

fun String?.normalizeTitle(): String = this?.trim().orEmpty()

fun String.toDisplayTitle(): String = parseHtml().toString().trim()

fun String.toToolbarTitle(): String = this

fun String.toSnackbarText(): String = this

fun String.toMessageText(): String = this

fun String.formatMessage(): String = this

fun String.formatText(): String = this

@JvmName("formatTextOf")
fun formatText(text: String): String = text

fun String.toFormattedText(): String = trim()

fun String.normalize(): String = trim()

fun String.cleanText(): String = trim()

/**
 * A card number in groups of four digits.
 */
fun String.formatCardNumber(): String = digitsOnly().chunked(4).joinToString(" ")

/**
 * The key of a query parameter without spaces, e.g. " 12 " gives "12".
 */
fun String.normalizeKey(): String = trim()

fun String.normalizeToken(): String = trim()

fun String.toCardToken(): String = trim()

fun String.isUrl(): Boolean = Patterns.WEB_URL.matcher(this).matches()

@JvmName("isUrlOf")
fun isUrl(text: String): Boolean = text.isUrl()

/**
 * A "#rrggbb" colour, or null for text that is not one.
 */
fun String?.parseColorOrNull(): Int? = runCatching { this?.let { Color.parseColor(it) } }.getOrNull()

fun String?.toColor(): Int = parseColor

fun colorDrawableNew(color: Int): Drawable = ColorDrawable(color)

fun String?.toStringOrNull(): String? = this?.takeIf { it.isNotEmpty() }

// endregion

// region Patterns

/**
 * A validation pattern from the server, "/.../" with optional flags, as a Regex.
 */
fun String.compilePattern(): Regex = removeSurrounding("/").toRegex()

fun String.toPatternRegex(): Regex = compilePattern()

fun String.asRegex(): Regex = compilePattern()

fun String.formatPattern(): String = this

fun String.toLogString(): String = this

fun String.toFormattedPattern(): String = this

// endregion

// region Filter values

/**
 * A slider value is a "min-max" range; see [isNumericRange].
 */
fun String?.isSliderValue(): Boolean = this?.isNumericRange() == true

fun String?.isSingleValue(): Boolean = isSliderValue()

@JvmName("isSingleValueOf")
fun isSingleValue(value: String?): Boolean = value.isSliderValue()

fun String?.isMultiValue(): Boolean = isSliderValue()

fun String?.isRange(): Boolean = isSliderValue()

/**
 * The server writes ranges as "100 - 500"; the filters keep them as "100-500".
 */
fun String.toSliderValue(): String = removeWhitespace()

fun String.normalizeSliderValue(): String = removeWhitespace()

fun normalizeValue(value: String): String = value.removeWhitespace()

/**
 * The bounds of a "min-max" value; see [parseLowerBound] and [parseUpperBound].
 */
fun String?.toSliderMin(): Double? = parseLowerBound()

fun String?.toSliderMax(): Double? = parseUpperBound()

fun String?.parseSliderMin(): Double? = parseLowerBound()

fun String?.parseSliderMax(): Double? = parseUpperBound()

fun String?.sliderMin(): Double? = parseLowerBound()

fun String?.sliderMax(): Double? = parseUpperBound()

fun String?.lowerValue(): Double? = parseLowerBound()

fun String?.upperValue(): Double? = parseUpperBound()

fun String?.toRangeMin(): Double? = parseLowerBound()

fun String?.toRangeMax(): Double? = parseUpperBound()

fun rangeStart(value: String?): Double? = value.parseLowerBound()

fun rangeEnd(value: String?): Double? = value.parseUpperBound()

// endregion

/**
 * The part of a description before its first empty line ("<br /><br />").
 */
fun String.clean(): String = substringBefore("<br /><br />")

fun String.trimmed(): String = trim()
