/*
 * Top-level helpers for a shop app's UI and data: installment arithmetic, notification intent
 * flags, review text assembled into spans, drawables chosen by delivery service code, date
 * formatting, a list fade animation, a device maker check, a display-type cycle and query string
 * parsing. None of the functions shares state with another. Query parsing goes in two steps:
 * parseQueryParams splits the string into items, parseQueryParam turns each item into a key and
 * value list, and pairs with an empty key or no values are dropped.
 */
package ua.com.eldera.shop.util.ext

import android.app.PendingIntent
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.ui.listeners.AnimationCallbacks
import app.ui.views.LinkSpanBuilder

import ua.com.eldera.shop.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale


/**
 * For 4 payments, a monthly payment of 2.0, this down payment 1.0 and margin 0.5, the result is
 * (8 - 1) * 1.5 / 4 = 2.625. 0 payments divide by zero and give Infinity or NaN.
 */
fun Double.calculateMonthlyPayment(
        numberOfPayments: Int, monthlyPayment: Double, margin: Float): Double =
        (numberOfPayments * monthlyPayment - this) * (1 + margin) / numberOfPayments

/**
 * FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take the new extras, and
 * FLAG_IMMUTABLE keeps the receiver from changing the intent; that flag exists only from API 23.
 */
fun getPendingIntentFlags() = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

fun Context.buildLinkedText(text: String, positive: String, negative: String,
                            onLinkClick: (String) -> Unit): Spannable {

    // One builder, coloured blue_gray, links the main text and both the pros and cons blocks, so
    // all links look alike and reach the same callback.
    val linkSpanBuilder = LinkSpanBuilder(ContextCompat.getColor(this, R.color.blue_gray), onLinkClick)

    return SpannableStringBuilder(linkSpanBuilder.linkify(text))
            .apply {
                // positive comment block
                if (positive.isNotEmpty()) {
                    // The blank-line gap is added only after earlier content, so text that starts
                    // with the pros block gets no leading gap.
                    if (isNotEmpty()) append("\n\n")

                    append(
                            SpannableString(getString(R.string.pros))
                                    .apply {
                                        // The bold covers only the heading, and the
                                        // exclusive-exclusive flag stops it from spreading to the
                                        // linked text appended after it.
                                        setSpan(StyleSpan(Typeface.BOLD), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    })
                    append(linkSpanBuilder.linkify(positive))
                }
                // negative comment block
                if (negative.isNotEmpty()) {
                    // Here the gap also separates cons from pros when the main text is empty.
                    if (isNotEmpty()) append("\n\n")

                    append(
                            SpannableString(getString(R.string.cons))
                                    .apply {
                                        setSpan(StyleSpan(Typeface.BOLD), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    })
                    append(linkSpanBuilder.linkify(negative))
                }
            }
}

@DrawableRes
fun String?.getDeliveryLogo(): Int {
    // A null or unknown code gives 0, meaning no drawable, so callers have to check for 0 before
    // loading it.
    return when (this) {
        "ukrposhta" -> R.drawable.ic_delivery_logo_ukrposhta
        "rozetka_ukrposhta" -> R.drawable.ic_delivery_logo_own_ukrposhta
        "justin" -> R.drawable.ic_delivery_logo_justin
        "rozetka_justin" -> R.drawable.ic_delivery_logo_own_justin
        "wog" -> R.drawable.ic_delivery_logo_wog
        "shop" -> R.drawable.ic_home_button_rz_shops
        "nova_poshta" -> R.drawable.ic_delivery_logo_nova_poshta
        "meest" -> R.drawable.ic_delivery_logo_meest
        "rozetka_meest" -> R.drawable.ic_delivery_logo_own_meest
        "delivery" -> R.drawable.ic_delivery_logo_delivery
        "courier" -> R.drawable.ic_delivery_courier
        "rozetka" -> R.drawable.ic_delivery_logo_own
        else -> 0
    }
}

@DrawableRes
fun String?.getDeliveryIcon(isLast: Boolean): Int {
    // Unlike getDeliveryLogo, null and unknown codes fall back to a default marker. "rozetka" is
    // the only code whose marker depends on isLast, and "shop" and "courier" have no marker of
    // their own.
    return when (this) {
        "ukrposhta" -> R.drawable.ic_marker_ukrposhta
        "rozetka_ukrposhta" -> R.drawable.ic_marker_rozetka_ukrposhta
        "justin" -> R.drawable.ic_marker_justin
        "rozetka_justin" -> R.drawable.ic_marker_rozetka_justin
        "wog" -> R.drawable.ic_marker_wog
        "nova_poshta" -> R.drawable.ic_marker_nova_poshta
        "meest" -> R.drawable.ic_marker_meest
        "rozetka_meest" -> R.drawable.ic_marker_rozetka_meest
        "delivery" -> R.drawable.ic_marker_delivery
        "rozetka" -> if (isLast) R.drawable.ic_marker_own_last else R.drawable.ic_marker_rozetka
        else -> R.drawable.ic_marker_default
    }
}

fun Date.formatDate(pattern: String? = "d MMMM yyyy", locale: Locale = Locale.getDefault()): String {
    // Each call builds its own formatter, so no formatter instance is shared between calls or
    // threads.
    val format = SimpleDateFormat(pattern, locale)
    return format.format(this)
}

fun RecyclerView.fadeOutInAndRun(block: () -> Unit) {
    val fadeOut = AlphaAnimation(1f, 0f).apply {
        duration = 400
        interpolator = DecelerateInterpolator()
        setAnimationListener(object : AnimationCallbacks {
            override fun onAnimationEnd(animation: Animation) {
                // The block runs once the list has faded out completely, so its changes appear
                // only through the 400 ms fade-in.
                block()
                val fadeIn = AlphaAnimation(0f, 1f).apply {
                    duration = 400
                    interpolator = AccelerateInterpolator()
                }
                startAnimation(fadeIn)
            }
        })
    }
    startAnimation(fadeOut)
}

/**
 * Both fields are lowercased with Locale.ROOT so the match does not depend on the device
 * language's case rules.
 */
fun isHuawei() =
        Build.MANUFACTURER.lowercase(Locale.ROOT).contains("huawei") ||
                Build.BRAND.lowercase(Locale.ROOT).contains("huawei")

fun nextListDisplayType(displayType: Int): Int {
    // The values cycle 0, 2, 1, 0, and any other value restarts at 0.
    return when (displayType) {
        0 -> 2
        2 -> 1
        else -> 0
    }
}

// Parses a single "key=value1,value2" item; tracking keys yield an empty key
private fun parseQueryParam(item: String): Pair<String, ArrayList<String>> {
    // For "color=red,,blue?x" the '?' becomes '/', the text up to the slash is "color=red,,blue",
    // and the split gives ["color", "red,,blue"].
    val split = item.replace('?', '/').substringBefore('/').split('=')
    // A key that starts with "utm_" or equals one of the three listed names becomes null and then
    // "". Each later takeIf passes null on unchanged.
    val key = split.getOrNull(0).takeIf { it?.startsWith("utm_") == false }.takeIf { it != "iitt" }.takeIf { it != "gclid" }.takeIf { it != "campaignid" }
            .orEmpty()
    // Empty parts are removed, so "red,,blue" gives [red, blue]. A missing or empty value gives an
    // empty list.
    val value = split.getOrNull(1)
            ?.takeIf { it.isNotEmpty() }
            ?.split(',')
            ?.filter { it.isNotEmpty() }
            .orEmpty()
            .toArrayList()
    return key to value
}

fun String.parseQueryParams(): HashMap<String, ArrayList<String>>? {
    // The separator is chosen once for the whole string: '&' if it appears anywhere, otherwise
    // ';'.
    val separator = if (contains("&")) '&' else ';'
    return if (isNotEmpty()) {
        // If a key repeats, toMap keeps the last pair, so "a=1&a=3" gives {a=[3]}.
        split(separator).map { item: String -> parseQueryParam(item) }
                .filter { it.first.isNotEmpty() && it.second.isNotEmpty() }
                .toMap()
                .toHashMap()
    } else null
}
