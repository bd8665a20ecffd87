/*
 * Draws its text as usual, then a straight line across the full width at mid-height, like a
 * strike-through. The line's colour and width come from styled attributes read in init. The paint
 * is built lazily on first use in onDraw, so it picks up the values init set rather than the
 * defaults.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.di.StyleableAttrIds

class CrossedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var strokeColor = Color.RED
    private var strokeWidth = 1

    private val paint by lazy {
        Paint().apply {
            color = strokeColor
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = this@CrossedTextView.strokeWidth.toFloat()
        }
    }

    init {
        // Index 0 of the attribute set holds the colour and index 1 the width. A colour resource
        // id is resolved first, then a non-zero direct colour value replaces it, and a zero width
        // keeps the 1-pixel default.
        context.obtainStyledAttributes(attrs, StyleableAttrIds.crossedTextViewAttrs, defStyleAttr, 0).let { array ->
            val strokeColorRes = array.getResourceId(0, defStyleAttr)
            val strokeColorValue = array.getColor(0, defStyleAttr)
            val strokeWidthValue = array.getDimensionPixelSize(1, defStyleAttr).toFloat()
            if (strokeColorRes != 0) strokeColor = ContextCompat.getColor(context, strokeColorRes)
            if (strokeColorValue != 0) strokeColor = strokeColorValue
            if (strokeWidthValue != 0f) strokeWidth = strokeWidthValue.toInt()
            array.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // horizontal line through the vertical middle
        val centerPoint = (measuredHeight / 2).toFloat()
        canvas.drawLine(0f, centerPoint, measuredWidth.toFloat(), centerPoint, paint)
    }
}
