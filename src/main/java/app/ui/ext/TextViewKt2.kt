/*
 * Let callers pass the TextView as an argument to its start-drawable and custom-font extensions.
 */
package app.ui.ext

import android.widget.TextView
import androidx.annotation.DrawableRes

fun setStartDrawableRes(textView: TextView, @DrawableRes drawableRes: Int) =
    textView.setStartDrawableRes(drawableRes)

fun applyCustomFont(textView: TextView) = textView.applyCustomFont()
