/*
 * Styling helpers for TextView: bold and normal weight, strike-through, the regular app font,
 * start drawables, HTML with tappable links, and measuring how wide a string would render without
 * keeping it on screen.
 */
package app.ui.ext

import android.graphics.Paint
import android.graphics.Typeface
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import app.ui.views.LinkSpanBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.util.ext.getScreenWidth

fun TextView.makeBold() {
    // Deriving from the current typeface keeps its family and changes only the style.
    typeface = Typeface.create(typeface, Typeface.BOLD)
}

fun TextView.removeBold() {
    typeface = Typeface.create(typeface, Typeface.NORMAL)
}

// used to get width of the text after changing it's value
fun TextView.measureTextWidth(newText: String): Int {
    val oldText = text?.toString().orEmpty()
    text = newText
    // The width is limited to the screen width and the height is unbounded, so long text wraps
    // instead of measuring wider than the screen.
    measure(
        View.MeasureSpec.makeMeasureSpec(context.getScreenWidth(), View.MeasureSpec.AT_MOST),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    // The previous text is put back before returning, so the width reflects newText while the view
    // keeps showing the old value.
    text = oldText
    return measuredWidth
}

fun TextView.setStartDrawableRes(@DrawableRes drawableRes: Int) {
    setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0)
}

fun TextView.setDrawableWithSize(resId: Int, sizePx: Int) {
    val drawable = AppCompatResources.getDrawable(context, resId)?.also {
        // setCompoundDrawables uses the drawable's bounds as given, so they are set here to a
        // sizePx square; a missing resource leaves the start slot empty.
        it.setBounds(0, 0, sizePx, sizePx)
    }
    setCompoundDrawables(drawable, null, null, null)
}

fun TextView.setHtmlWithLinks(
    html: String,
    @ColorInt maskedLinkColor: Int,
    onLinkClick: (String) -> Unit
) {
    text = LinkSpanBuilder(maskedLinkColor, onLinkClick).linkify(html)
    // Without LinkMovementMethod, clickable spans in the text would not respond to taps.
    movementMethod = LinkMovementMethod.getInstance()
}

fun TextView.applyCustomFont() {
    typeface = ResourcesCompat.getFont(context, R.font.font_regular)
    letterSpacing = 0f
}

fun TextView.setStrikeThrough() {
    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
}
