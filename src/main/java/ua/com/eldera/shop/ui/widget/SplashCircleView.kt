/*
 * Keeps itself square: onMeasure shrinks the content area to its smaller side, and onSizeChanged
 * recomputes the arc rectangle. onDraw then draws the arc from startCurveAngle over
 * sweepCurveAngle. The sweep starts at 0, so nothing is drawn until a caller sets it. Setting the
 * public angle fields does not trigger a redraw by itself, so callers must invalidate the view.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import androidx.core.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import ua.com.eldera.shop.R

/*
* Draws a white stroked arc inside the padded square area of the view
*/

class SplashCircleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    /**
     * These starting bounds are only a placeholder; updateArcBounds replaces them once the view
     * has a size.
     */
    private val arcBounds: RectF
    /**
     * The paint copies this width once, in init, so later changes move the arc's inset but not its
     * drawn thickness.
     */
    var curveStrokeWidth = resources.getDimensionPixelSize(R.dimen.splash_stroke_width)
    /**
     * Angles are in degrees, measured clockwise from the 3 o'clock direction as Canvas.drawArc
     * uses them.
     */
    var startCurveAngle = 260f
    var sweepCurveAngle: Float = 0.toFloat()
    private val strokePaint: Paint
    var size: Int = 0

    init {
        strokePaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = curveStrokeWidth.toFloat()
            strokeCap = Paint.Cap.BUTT
            color = ContextCompat.getColor(context, android.R.color.white)
        }

        arcBounds = RectF(
            curveStrokeWidth.toFloat(),
            curveStrokeWidth.toFloat(),
            curveStrokeWidth.toFloat(),
            curveStrokeWidth.toFloat()
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val hpadding = paddingLeft + paddingRight
        val vpadding = paddingTop + paddingBottom
        val mw = measuredWidth - hpadding
        val mh = measuredHeight - vpadding

        // For example, a 300x200 content area gives size 200, so the view measures 200 plus its
        // padding on each axis.
        size = if (mw >= mh) mh else mw

        setMeasuredDimension(hpadding + size, vpadding + size)
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        // Unlike onMeasure, this size includes padding. For example, a 220x220 view with padding
        // 10 and stroke 4 gives bounds (14, 14, 206, 206).
        size = if (width >= height) height else width
        updateArcBounds()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Passing false for useCenter draws an open arc with no lines back to the center.
        canvas.drawArc(arcBounds, startCurveAngle, sweepCurveAngle, false, strokePaint)
    }

    private fun updateArcBounds() {
        val paddingTop = paddingTop.toFloat()
        val paddingLeft = paddingLeft.toFloat()
        val strokeWidth = curveStrokeWidth.toFloat()
        arcBounds.set(paddingLeft + strokeWidth, paddingTop + strokeWidth,
            size - paddingLeft - strokeWidth, size - paddingTop - strokeWidth
        )
    }
}
