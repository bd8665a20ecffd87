/*
 * Draws a one-dp line along the top edge of each RecyclerView item whose view type is in items, or
 * of every item when items is null. getItemOffsets reserves half the line width above each such
 * item. onDraw, which paints beneath the items, strokes the line across the item and its side
 * margins, so the first item gets a line too.
 */
package app.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.getItemViewType
import ua.com.eldera.shop.R
import ua.com.eldera.shop.util.ext.dpToPx

/**
 * ItemDecoration, that draw item dividers.
 */
class HorizontalDividerDecoration(
    context: Context,
    private val items: List<Int>? = null
) : RecyclerView.ItemDecoration() {

    private val thickness = 1.dpToPx()
    private val paint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = thickness.toFloat()
        color = ContextCompat.getColor(context, R.color.border)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        if (items != null && parent.getItemViewType(view) !in items) return

        // Half the stroke lies above view.top, inside this offset; for an odd thickness the
        // integer division drops the extra pixel.
        outRect.top = thickness / 2
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        parent.children.forEach { view ->
            if (items != null && parent.getItemViewType(view) !in items) return@forEach

            val params = view.layoutParams as RecyclerView.LayoutParams
            val left: Float = view.left - params.leftMargin.toFloat()
            val right: Float = view.right + params.rightMargin.toFloat()
            val top = view.top.toFloat()

            canvas.drawLine(left, top, right, top, paint)
        }
    }
}
