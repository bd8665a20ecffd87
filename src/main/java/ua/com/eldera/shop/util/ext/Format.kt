package ua.com.eldera.shop.util.ext

import android.content.Context
import android.content.res.Resources
import java.util.ArrayList

/**
 * [formatPrice] for any number: whole units, digits grouped, with the currency sign.
 */
fun Number?.formatPrice(withCurrency: Boolean = true): String = this?.toDouble().formatPrice(withCurrency)

@JvmName("formatPriceOf")
fun formatPrice(value: Number?): String = value?.toDouble().formatPrice()

/**
 * With a unit, the unit follows the amount instead of the currency sign.
 */
fun formatPrice(value: Number?, unit: String?): String =
    value?.let { it.toLong().toString().groupDigits() + if (unit.isNullOrEmpty()) "" else " $unit" }.orEmpty()

fun formatPrice(value: Number?, context: Context): String = value?.toDouble().formatPrice()

@JvmName("formatPhoneOf")
fun formatPhone(phone: String): String = phone.formatPhone()

fun String.formatPhoneNumber(): String = formatPhone()

@JvmName("toArrayListOf")
fun <T> toArrayList(items: Collection<T>): ArrayList<T> = items.toArrayList()

@JvmName("copyListOf")
fun <T> copyList(items: List<T>): List<T> = items.copyList()

/**
 * The colour of "#rgb", "#rrggbb" or "#aarrggbb", and 0 for anything else; see [parseColor].
 */
fun String?.parseColor(): Int = parseColor

/**
 * Density pixels to pixels with the system display metrics.
 */
val Int.dpToPx: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

@JvmName("dpToPxOf")
fun dpToPx(dp: Int): Int = dp.dpToPx()

fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).toInt()
