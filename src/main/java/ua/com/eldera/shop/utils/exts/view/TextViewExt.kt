/*
 * Reads a TextView's text as a non-null String, and styles price text: strike-through for old
 * prices, bold for prices and normal to undo the bold. It also places a start drawable, either at
 * its intrinsic size or as a square of a given pixel size.
 */
package ua.com.eldera.shop.utils.exts.view

import android.graphics.Paint
import android.graphics.Typeface
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources

/**
 * A null text gives an empty string, and so do the five functions after it.
 */
val TextView.textString: String
    get() = text?.toString().orEmpty()

fun TextView.textString(): String = text?.toString().orEmpty()

fun TextView.textValue(): String = text?.toString().orEmpty()

fun TextView.textOf(): String = text?.toString().orEmpty()

fun TextView.getString(): String = text?.toString().orEmpty()

fun TextView.toText(): String = text?.toString().orEmpty()

/**
 * The Int and String overloads let callers write toText on either type. The String one returns the
 * same string.
 */
fun Int.toText(): String = toString()

fun String.toText(): String = this

fun TextView.strikeThrough() {
    // The OR adds the strike flag and keeps the paint flags already set. Nothing in this file
    // removes the flag again.
    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
}

fun TextView.strike() = strikeThrough()

fun TextView.applyOldPriceStyle() = strikeThrough()

fun TextView.applyPriceStyle() {
    // Typeface.create keeps the current family and changes only its style. applyTextStyle reverts
    // it with NORMAL.
    typeface = Typeface.create(typeface, Typeface.BOLD)
}

fun TextView.applyTextStyle() {
    typeface = Typeface.create(typeface, Typeface.NORMAL)
}

fun TextView.applyChipStyle() = applyPriceStyle()

fun TextView.resetChipStyle() = applyTextStyle()

fun TextView.setCompoundDrawable(@DrawableRes drawableRes: Int) {
    setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0)
}

/**
 * The drawable is drawn at the start as a sizePx square.
 */
fun TextView.setDrawable(@DrawableRes resId: Int, sizePx: Int) {
    // setCompoundDrawables needs bounds, hence setBounds: a sizePx of 48 gives a 48 by 48 square.
    // A missing resource gives null, which clears the start drawable.
    val drawable = AppCompatResources.getDrawable(context, resId)?.also { it.setBounds(0, 0, sizePx, sizePx) }
    setCompoundDrawables(drawable, null, null, null)
}

/**
 * Sets the text without the autocomplete dropdown filtering on it.
 */
fun AutoCompleteTextView.setTextWithoutFilter(text: CharSequence?) = setText(text, false)
