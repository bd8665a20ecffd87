/*
 * Formats numbers for display: prices and counts with digit groups split by spaces, bonus amounts
 * with plurals and colour, compact counts, plus small unit conversions. Where a locale is passed
 * it is Locale.FRANCE, so the %,d grouping follows that locale.
 */
package ua.com.eldera.shop.util.ext

import android.content.Context
import android.content.res.Resources
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import app.ui.views.SpannedTextBuilder
import ua.com.eldera.shop.R
import java.util.Locale

private const val CURRENCY_SYMBOL = "\u20B4"
private const val SPACE = " "
private const val EMPTY = ""

fun String.groupDigits(groupSize: Int = 3): String {
    val builder = StringBuilder()
    for (i in length - 1 downTo 0) {
        builder.append(this[i])
        // Walks from the last character and inserts a space after every groupSize characters,
        // never before the first. "1234567" becomes "1 234 567". A leading minus counts as a
        // character, so "-123" becomes "- 123".
        if (i != 0 && (length - i) % groupSize == 0) {
            builder.append(SPACE)
        }
    }
    return builder.reverse().toString()
}

fun Int?.formatInteger(pattern: String? = EMPTY) =
    this?.let {
        // A null or empty pattern falls back to plain digit grouping, and any other pattern is
        // applied with the French locale.
        if (pattern.isNullOrEmpty()) {
            toString().groupDigits()
        } else {
            String.format(Locale.FRANCE, pattern, this)
        }
    } ?: EMPTY

fun Int.formatPositiveAmount(context: Context): CharSequence {
    val bonusesAmount = context.resources.getQuantityString(R.plurals.bonus_points_count, this)

    return String.format(Locale.FRANCE, "+%,d %s %s", this, bonusesAmount, CURRENCY_SYMBOL)
}

fun Int.formatColoredAmount(context: Context): CharSequence =
    SpannedTextBuilder()
        .pushSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.red)))
        .appendCharSequence(formatPositiveAmount(context))
        .popSpan()
        .appendSpace()
        .appendString(context.getString(R.string.bonus_points_suffix))
        .build()

fun Int.formatDiscountPercent(): String =
    String.format(Locale.FRANCE, "-%,d%%", this)

fun Double.formatPriceText(context: Context): CharSequence =
    context.getString(R.string.purchases_price_format, formatPrice())

fun Double?.formatPrice(withCurrency: Boolean = true): String =
    this?.let {
        // toLong truncates the fraction, so 1999.99 becomes "1 999" followed by the currency
        // symbol.
        it.toLong().toString().groupDigits() + if (withCurrency) " $CURRENCY_SYMBOL" else EMPTY
    } ?: EMPTY

fun Int.formatCompactCount(): String =
    if (kotlin.math.abs(this) > 999) {
        // Example: 1234 gives 1.234, which rounds to 1.2 and prints with one decimal in the
        // default locale, and abs lets -1500 take this branch too.
        val compactValue = (this / 1000.0).roundTo(1)

        // Whole results drop the decimal, so 2000 gives "2K".
        if (compactValue % 1 == 0.0) {
            String.format("%dK", compactValue.toInt())
        } else {
            String.format("%,.1fK", compactValue)
        }
    } else {
        toString()
    }

infix fun Double.roundTo(digits: Int): Double {
    var pow = 1.0
    for (i in 0 until digits) pow *= 10.0

    // Scales by 10^digits and uses rint, which sends exact halves to the even neighbour before
    // scaling back.
    return Math.rint(this * pow) / pow
}

fun Double.hasFraction(): Boolean = this % 1 != 0.0

fun Long.millisToSeconds(): Int = (this / 1000).toInt()

fun Int.toMillis(): Int = this * 1000

val Int.spToPx get() = this * Resources.getSystem().displayMetrics.scaledDensity

fun Boolean.toInt(): Int = if (this) 1 else 0

fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Whole numbers print with no decimals, and other values use the Double's own string form, so 2.5
 * stays "2.5".
 */
fun Double.formatDecimal(): String = if (this % 1 == 0.0) {
    String.format("%.0f", this)
} else {
    String.format("%s", this)
}
