/*
 * Draws a horizontal line through the vertical middle of a text view, using the color and width
 * from styled attributes.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import ua.com.eldera.shop.R

class CrossedTextView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) : androidx.appcompat.widget.AppCompatTextView(context, attr, defStyleAttr) {

    private var strokeWidth = 1
    private var strokeColor = Color.RED

    /**
     * The color is read first as a resource id and then as a direct color, and a later non-zero
     * result overrides an earlier one.
     */
    init {
        context.obtainStyledAttributes(attr, R.styleable.CrossedTextView, defStyleAttr, 0).apply {
            // A result of 0 keeps the default.
            getResourceId(R.styleable.CrossedTextView_crossedStrokeColor, defStyleAttr).apply { if (this != 0) strokeColor = ContextCompat.getColor(context, this) }
            getColor(R.styleable.CrossedTextView_crossedStrokeColor, defStyleAttr).apply { if (this != 0) strokeColor = this }
            getDimensionPixelSize(R.styleable.CrossedTextView_crossedStrokeWidth, defStyleAttr).apply { if (this != 0) strokeWidth = this }
        }.recycle()
    }

    /**
     * Kotlin runs initializers in declaration order, so this paint picks up the values set by init
     * above. Declared earlier, it would keep the defaults of red and 1 px.
     */
    private val paint = Paint().apply {
        color = strokeColor
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = this@CrossedTextView.strokeWidth.toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Half the height uses integer division, so a view 41 px tall draws the line at y = 20.
        canvas.drawLine(0f, (measuredHeight / 2).toFloat(), measuredWidth.toFloat(), (measuredHeight / 2).toFloat(), paint)
    }

}
