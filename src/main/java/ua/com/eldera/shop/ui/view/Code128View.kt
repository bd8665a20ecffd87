package ua.com.eldera.shop.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.ImageView
import ua.com.eldera.shop.model.Code128

class Code128View @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ImageView(context, attrs, defStyle) {
    /**
     * The height is always a third of the width.
     */
    private val aspectRatio = 3
    private lateinit var code: Code128

    init {
        // Gives the layout preview a sample to draw.
        if (isInEditMode) setCode("\$\$D1290029901691480417")
    }

    fun setCode(value: String) {
        code = Code128(value)
        // Drops the barcode of the last code, so the next measure draws this one.
        setImageDrawable(null)
        requestLayout()
    }

    /**
     * Returns null until the view is at least one pixel per module wide and the code has produced
     * bytes. In that case no image is shown.
     */
    private fun renderBarcode(viewWidth: Int): Bitmap? {
        if (code.bytes != null && viewWidth != 0 && viewWidth >= code.bytes!!.size) {
            val viewHeight = viewWidth / aspectRatio
            // Integer division gives every module the same width and leaves the remainder unused.
            // For example, 1000 px across 230 modules gives 4 px each, a 920 px wide bitmap and
            // 333 px of height.
            val pixelsPerBar = viewWidth / code.bytes!!.size
            val realWidth = pixelsPerBar * code.bytes!!.size

            val rect = Rect(0, 0, realWidth, viewHeight)

            var paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = Color.rgb(255, 255, 255)
            val bitmap = Bitmap.createBitmap(realWidth, viewHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawRect(rect, paint)
            paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = Color.rgb(0, 0, 0)
            paint.strokeWidth = 0f

            var cumulativePixels = 0
            for (i in code.bytes!!.indices) {
                if (code.bytes!![i].toInt() == 1) { // black bar, draw.
                    canvas.drawRect(
                        cumulativePixels.toFloat(),
                        0f,
                        (cumulativePixels + pixelsPerBar).toFloat(),
                        viewHeight.toFloat(),
                        paint
                    )
                }
                cumulativePixels += pixelsPerBar
            }
            return bitmap
        }
        return null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(viewWidth, viewWidth / aspectRatio)

        // The bitmap is built at the first measure that finds no drawable. Later measures reuse
        // it until setCode clears it.
        if (drawable == null) {
            setImageBitmap(renderBarcode(viewWidth))
        }
    }
}
