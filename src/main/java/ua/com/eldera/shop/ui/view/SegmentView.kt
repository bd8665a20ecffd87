/*
 * Draws a bracket-like outline: a vertical line at the left edge, one at the right edge and a
 * horizontal line across the middle, using a 1dp antialiased stroke.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import ua.com.eldera.shop.R
import ua.com.eldera.shop.util.ext.dpToPx

class SegmentView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

  private val strokeWidth: Int = 1.dpToPx()

  private val paint: Paint = Paint().apply {
    style = Paint.Style.STROKE
    isAntiAlias = true
    // The `this@SegmentView` label is needed because inside `apply` a bare `strokeWidth` would
    // refer to the Paint's own property.
    strokeWidth = this@SegmentView.strokeWidth.toFloat()
    color = ContextCompat.getColor(context, R.color.colorPrimaryDark)
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    // segment's left
    canvas.drawLine(
      0f, 0f, // start
      0f, measuredHeight.toFloat(), // end
      paint
    )
    // segment's middle
    canvas.drawLine(
      0f, (measuredHeight / 2).toFloat(), // start
      measuredWidth.toFloat(), (measuredHeight / 2).toFloat(), // end
      paint)
    // segment's right
    canvas.drawLine(
      measuredWidth.toFloat(), 0f, // start
      measuredWidth.toFloat(), measuredHeight.toFloat(), // end
      paint)
  }
}
