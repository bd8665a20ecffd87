package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.ImageView
import ua.com.eldera.shop.model.Code128

/**
 * Draws the Code128 bytes of the string given to setCode as vertical bars, with the height tied to
 * the measured width.
 */
class Code128View @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ImageView(context, attrs, defStyleAttr) {

    /**
     * setCode must run before the first measure, or onMeasure throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var code: Code128
    private val moduleWidth = 3


    /**
     * Each byte is one module: 1 paints a black bar and any other value leaves white. Returns null
     * when there are no bytes or the width is narrower than the number of modules.
     */
    private fun createBarcodeBitmap(dstWidth: Int) : Bitmap? {
        val bytes : ByteArray? = code.bytes

        if (bytes == null || dstWidth == 0) return null

        val barcodeBitmapWidth = bytes.size
        // The height is a third of the width, e.g. 300 px wide gives 100 px tall.
        val barcodeBitmapHeight = dstWidth / moduleWidth
        // Integer division: 301 px over 100 modules gives 3 px bars, and the bitmap is 300 px
        // wide.
        val barWidth = dstWidth / barcodeBitmapWidth
        if (barWidth == 0) return null
        val viewWidth = barcodeBitmapWidth * barWidth
        val viewHeight = barcodeBitmapHeight

        // Create a bitmap the size of the scaled view.
        val outBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)

        // Clear the entire bitmap.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.rgb(255, 255, 255)
        val canvas = Canvas(outBitmap)
        canvas.drawRect(Rect(0, 0, viewWidth, viewHeight), paint)
        paint.color = Color.rgb(0, 0, 0)

        paint.strokeWidth = 0f

        var x = 0
        for (i in bytes.indices) {
            if (bytes[i].toInt() == 1) canvas.drawRect(x.toFloat(), 0f, (x + barWidth).toFloat(), viewHeight.toFloat(), paint)
            x += barWidth
        }

        return outBitmap

    }

    fun setCode(codeString: String) {
        code = Code128(codeString)
        // Drops the barcode of the last code, so the next measure draws this one.
        setImageDrawable(null)
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = MeasureSpec.getSize(widthMeasureSpec)
        val desiredHeight = desiredWidth / moduleWidth

        setMeasuredDimension(desiredWidth, desiredHeight)
        // Builds the bitmap only while no drawable is set, so later measures keep the bitmap
        // until setCode clears it.
        if (drawable == null) {
            setImageBitmap(createBarcodeBitmap(desiredWidth))
        }

    }

    init {
        if (isInEditMode) setCode("\$\$D1290029901691480417")
    }
}
