/*
 * Each function forwards to an extension of this package or to ContextCompat and adds no logic, so
 * results, nulls and failures are those of the call it wraps. Each @JvmName gives the function an
 * "Of" name for Java callers, such as getColorOf(context, id), so it stays distinct from the
 * extension with the same Kotlin name.
 */
package ua.com.eldera.shop.util.ext

import android.content.Context
import android.content.res.ColorStateList
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import java.util.Date

// The helpers of this package with their receiver passed as the first argument, as some callers
// write them.

@JvmName("getColorOf")
fun getColor(context: Context, @ColorRes colorIdRes: Int): Int = ContextCompat.getColor(context, colorIdRes)

/**
 * The nullable result comes straight from ContextCompat.
 */
@JvmName("getColorStateListOf")
fun getColorStateList(context: Context, @ColorRes colorIdRes: Int): ColorStateList? =
    ContextCompat.getColorStateList(context, colorIdRes)

@JvmName("formatDiscountPercentOf")
fun formatDiscountPercent(percent: Int): String = percent.formatDiscountPercent()

/**
 * The amount comes first and the context second, in the receiver-then-argument order of the
 * extension.
 */
@JvmName("formatPositiveAmountOf")
fun formatPositiveAmount(amount: Int, context: Context): CharSequence = amount.formatPositiveAmount(context)

@JvmName("formatColoredAmountOf")
fun formatColoredAmount(amount: Int, context: Context): CharSequence = amount.formatColoredAmount(context)

@JvmName("formatPriceTextOf")
fun formatPriceText(price: Double, context: Context): CharSequence = price.formatPriceText(context)

@JvmName("hasFractionOf")
fun hasFraction(value: Double): Boolean = value.hasFraction()

/**
 * Narrows a Long number of milliseconds to an Int number of seconds, as the extension does.
 */
@JvmName("millisToSecondsOf")
fun millisToSeconds(millis: Long): Int = millis.millisToSeconds()

@JvmName("toMillisOf")
fun toMillis(seconds: Int): Int = seconds.toMillis()

/**
 * Null when the extension gives null. The format string is passed as given.
 */
@JvmName("parseDateOf")
fun parseDate(text: String, dateFormat: String): Date? = text.parseDate(dateFormat)

@JvmName("toPlainTextOf")
fun toPlainText(html: String): String = html.toPlainText()

/**
 * Null html is handed on, since the extension's receiver is a nullable String.
 */
@JvmName("wrapWithStylesOf")
fun wrapWithStyles(html: String?): String = html.wrapWithStyles()

@JvmName("youtubeHqThumbnailOf")
fun youtubeHqThumbnail(videoId: String): String = videoId.youtubeHqThumbnail()

/**
 * A null pattern is handed on in the same way.
 */
@JvmName("buildRegexOf")
fun buildRegex(pattern: String?): Regex = pattern.buildRegex()

@JvmName("isNumericRangeOf")
fun isNumericRange(value: String): Boolean = value.isNumericRange()

@JvmName("removeWhitespaceOf")
fun removeWhitespace(text: CharSequence): String = text.removeWhitespace()

/**
 * Both bound parsers take a null range and may return null.
 */
@JvmName("parseLowerBoundOf")
fun parseLowerBound(range: String?): Double? = range.parseLowerBound()

@JvmName("parseUpperBoundOf")
fun parseUpperBound(range: String?): Double? = range.parseUpperBound()

/**
 * Forwards to a property of a nullable String, not to a function.
 */
@JvmName("parseColorOf")
fun parseColor(color: String?): Int = color.parseColor

@JvmName("notContainsOf")
fun <T> notContains(items: Collection<T>, item: T): Boolean = items.notContains(item)

@JvmName("navigateIfAvailableOf")
fun navigateIfAvailable(navController: NavController, navDirections: NavDirections, options: NavOptions? = null) =
    navController.navigateIfAvailable(navDirections, options)

@JvmName("navigateUpIfPossibleOf")
fun navigateUpIfPossible(navController: NavController): Boolean = navController.navigateUpIfPossible()

/**
 * Wraps collectAction in a lambda that calls it with each value. The Job returned is the one the
 * extension gives; cancelling it stops the collecting.
 */
@JvmName("launchAndCollectOf")
fun <T> launchAndCollect(flow: Flow<T>, scope: CoroutineScope, collectAction: suspend (value: T) -> Unit): Job =
    flow.launchAndCollect(scope) { collectAction(it) }
