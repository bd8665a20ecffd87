/*
 * A FrameLayout that draws a speech bubble with a tail behind its children. onMeasure enlarges the
 * size the children need by the border on both sides and by bottomOffset below. onDraw fills and
 * strokes a rounded rectangle over all but that bottom strip, then draws a tail pointing down into
 * the strip near the right edge.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import ua.com.eldera.shop.R
import ua.com.eldera.shop.util.ext.dpToPx

class ComicsBubbleLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val bottomOffset = dpToPx(50)
    private val tailWidth = dpToPx(20)
    private val rightInset = dpToPx(92)

    private val borderWidth: Float = context.resources.getDimension(R.dimen.line_size_big)
    private val cornerRadius: Float = context.resources.getDimension(R.dimen.radius_big)

    private val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.orange)
        style = Paint.Style.STROKE
        strokeWidth = borderWidth
    }

    private val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.dark_gray_transparent)
    }

    private val bubblePath: Path = Path()

    private val tailPath: Path = Path()

    init {
        // ViewGroups skip onDraw by default; without this call the bubble would never be drawn.
        setWillNotDraw(false)
        setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = width
        val height = height

        // The paths are reused across frames, so reset clears the previous shape before it is
        // rebuilt.
        bubblePath.reset()
        bubblePath.addRoundRect(
            borderWidth,
            borderWidth,
            width.toFloat() - borderWidth,
            height.toFloat() - bottomOffset,
            cornerRadius,
            cornerRadius,
            Path.Direction.CW
        )
        canvas.drawPath(bubblePath, fillPaint)
        canvas.drawPath(bubblePath, strokePaint)

        val x = width.toFloat() - rightInset

        // The tail starts one border width above the bubble's bottom edge, so its fill covers the
        // stroke there and opens the bubble into the tail. At 1px per dp, a 400 by 200 view has
        // its bubble bottom at 150, its tail base from x 288 to 308, and its tip at (328, 200).
        val top = height - bottomOffset - borderWidth
        val bottom = height.toFloat()

        tailPath.reset()
        tailPath.moveTo(x - tailWidth, top)
        tailPath.lineTo(x, top)
        tailPath.lineTo(x + tailWidth, bottom)
        tailPath.close()
        canvas.drawPath(tailPath, fillPaint)

        // tailBottomY equals the bubble's bottom edge, and both outline strokes run from there to
        // the tip at the view's lower edge.
        val tailBottomY = bottom - bottomOffset
        canvas.drawLine(x - tailWidth, tailBottomY, x + tailWidth, bottom, strokePaint)
        canvas.drawLine(x, tailBottomY, x + tailWidth, bottom, strokePaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val measuredWidth = measuredWidth
        val measuredHeight = measuredHeight

        // Extra room for the border on both sides and for the tail below the bubble
        setMeasuredDimension(measuredWidth + borderWidth.toInt() * 2, measuredHeight + bottomOffset)
    }
}
