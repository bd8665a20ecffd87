/*
 * Resolves colour resources to ARGB ints or colour state lists through ContextCompat, and turns
 * colour ints into drawables. Many of the helpers share the same body and differ only in name or
 * receiver, so any of them gives the same result. The rest read the context's current
 * configuration for night mode and screen width. Nothing is cached: each call reads the resources
 * and configuration of the moment.
 */
package ua.com.eldera.shop.util.ext

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * The colour a colour resource resolves to in this context's theme, under the names the screens
 * use.
 */
@ColorInt
fun Context.getColorCompat(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

/**
 * The JvmName is needed because the Context extension above compiles to a static method that also
 * takes (Context, int), so the two would clash on the JVM.
 */
@JvmName("getColorCompatOf")
@ColorInt
fun getColorCompat(context: Context, @ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

/**
 * Resolves against the item view's context, which is set when the holder is constructed.
 */
@ColorInt
fun RecyclerView.ViewHolder.getColorCompat(@ColorRes colorRes: Int): Int = ContextCompat.getColor(itemView.context, colorRes)

@ColorInt
fun Context.color(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

/**
 * The JvmName keeps this apart from Context.color, which compiles to the same (Context, int)
 * signature.
 */
@JvmName("colorOfContext")
@ColorInt
fun color(context: Context, @ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

@ColorInt
fun Context.colorOf(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

@ColorInt
fun Context.getColorInt(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

@ColorInt
fun Context.contextColor(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

@ColorInt
fun Context.resolveColor(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

/**
 * The result is nullable, as ContextCompat declares it, so callers have to handle null.
 */
fun Context.colorStateOf(@ColorRes colorRes: Int): ColorStateList? = ContextCompat.getColorStateList(this, colorRes)

fun Context.getColorStateListCompat(@ColorRes colorRes: Int): ColorStateList? =
    ContextCompat.getColorStateList(this, colorRes)

/**
 * The receiver is taken as an ARGB colour, not a resource id. Passing a resource id here gives an
 * unrelated colour.
 */
fun Int.toColorDrawable(): Drawable = ColorDrawable(this)

fun Int.colorDrawable(): Drawable = ColorDrawable(this)

/**
 * A filled circle of the colour.
 */
fun roundBackground(@ColorInt color: Int): Drawable = GradientDrawable().apply {
    shape = GradientDrawable.OVAL
    setColor(color)
}

/**
 * Whether the app shows its night theme.
 */
val Context.isDarkTheme: Boolean
    /**
     * uiMode also holds the UI type bits, so it is masked to the night bits before the comparison.
     * Infix `and` binds tighter than ==, so the mask is applied first. The JvmName keeps this
     * getter apart from isDarkTheme() below, which compiles to the same signature.
     */
    @JvmName("isDarkThemeOf")
    get() = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

fun Context.isDarkTheme(): Boolean = isDarkTheme

/**
 * This is the third form of the same check. Its own JvmName avoids clashing with the two above.
 */
@JvmName("isDarkThemeOfContext")
fun isDarkTheme(context: Context): Boolean = context.isDarkTheme

/**
 * Screen size classes from the configuration: large is at least 600dp on the shorter side, wide
 * at least 600dp across.
 */
val Context.isLargeScreen: Boolean
    get() = resources.configuration.smallestScreenWidthDp >= 600

/**
 * This uses the current width, which changes with rotation, unlike smallestScreenWidthDp. For
 * example, a phone 411dp across in portrait and 860dp across in landscape counts as wide in
 * landscape but never as large.
 */
val Context.isWideScreen: Boolean
    get() = resources.configuration.screenWidthDp >= 600
