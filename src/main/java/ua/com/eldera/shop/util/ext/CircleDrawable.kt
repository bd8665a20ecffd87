/*
 * Builds a drawable that fills an oval with one colour, so it draws a circle in square bounds.
 */
package ua.com.eldera.shop.util.ext

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

fun createCircleDrawable(colorFill: Int): Drawable = GradientDrawable()
        .apply {
            shape = GradientDrawable.OVAL
            setColor(colorFill)
        }
