package ua.com.eldera.shop.utils.exts

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * The colour a colour resource resolves to in this context's theme.
 */
@ColorInt
fun Context.getColorRes(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

@JvmName("getColorResOf")
@ColorInt
fun getColorRes(context: Context, @ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

@ColorInt
fun Context.colorInt(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

@JvmName("colorIntOf")
@ColorInt
fun colorInt(context: Context, @ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

@ColorInt
fun Context.colorRes(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

fun Int.toBackgroundDrawable(): Drawable = ColorDrawable(this)

/**
 * Density pixels to pixels with the system display metrics.
 */
val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

fun Int.dp(): Int = dp

@JvmName("dpOf")
fun dp(value: Int): Int = value.dp

fun dp(context: Context, value: Int): Int = (value * context.resources.displayMetrics.density).toInt()

/**
 * Scaled pixels to pixels with the system display metrics.
 */
val Int.sp: Int
    get() = (this * Resources.getSystem().displayMetrics.scaledDensity).toInt()

/**
 * The colour helpers as one object, for callers that name them through it.
 */
object ColorExts {

    @ColorInt
    fun color(context: Context, @ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    @ColorInt
    fun getColor(context: Context, @ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    fun colorStateList(context: Context, @ColorRes colorRes: Int): ColorStateList? =
        ContextCompat.getColorStateList(context, colorRes)
}
