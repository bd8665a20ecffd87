/*
 * Outlines each chosen RecyclerView item with a one-dp box drawn over its content, so neighbouring
 * boxes form a grid. An item is chosen when items is null or lists its view type. getItemOffsets
 * and onDrawOver share the same group tests: the top edge of a group's first item is kept only
 * when drawTop is set, and the bottom edge of its last item only when drawBottom is set. A left
 * offset of minus space cancels the plus-space right offset of the item before it, so horizontally
 * adjacent items sit flush.
 */
package app.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.getItemViewType
import app.ui.ext.isLastInTypedGroup
import app.ui.ext.isFirstInTypedGroup
import app.ui.ext.isLastInRow
import kotlin.math.roundToInt
import ua.com.eldera.shop.R
import ua.com.eldera.shop.util.ext.dpToPx

/**
 * ItemDecoration, that draw item dividers as grid
 */
class ListDividerDecoration(
    context: Context,
    private val items: List<Int>? = null,
    private val drawTop: Boolean = true,
    private val drawBottom: Boolean = true
) : RecyclerView.ItemDecoration() {
    private val thickness = 1.dpToPx().toFloat()
    private val paint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = thickness
        color = ContextCompat.getColor(context, R.color.border)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // здесь в качестве отступов используется толщина линии разграничителя
        if (items != null && parent.getItemViewType(view) !in items) return
        // Half the stroke, rounded: a thickness of 3 px gives 2, and 1 px gives 1, since
        // roundToInt rounds 0.5 up.
        val space = (thickness / 2).roundToInt()
        // The last item in a row takes minus space, so no gap is added past the row's end edge.
        outRect.right = if (parent.isLastInRow(view)) -space else space
        if (parent.isFirstInTypedGroup(view, items)) {
            if (drawTop) {
                outRect.top = space
            }
        } else {
            outRect.top = space
        }

        if (parent.isLastInTypedGroup(view, items)) {
            if (drawBottom) {
                // Under a GridLayoutManager the bottom offset is negative, which cancels the next
                // row's plus-space top offset so rows sit flush; other layout managers get a gap
                // of space.
                outRect.bottom = if (parent.layoutManager is GridLayoutManager) -space else space
            }
        } else
            outRect.bottom = if (parent.layoutManager is GridLayoutManager) -space else space

        outRect.left = -space
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        parent.children.forEach { view ->
            if (items != null && parent.getItemViewType(view) !in items) return@forEach
            val left = view.left.toFloat()
            val top = view.top.toFloat()
            val right = view.right.toFloat()
            val bottom = view.bottom.toFloat()
            // The top line is skipped only when this item is the first of its group and drawTop is
            // false.
            if (parent.isFirstInTypedGroup(view, items)) {
                if (drawTop) {
                    canvas.drawLine(left, top, right, top, paint)
                }
            } else {
                canvas.drawLine(left, top, right, top, paint)
            }
            // Right and left edges are drawn for every chosen item; only the top and bottom edges
            // depend on the item's place in its group.
            canvas.drawLine(right, top, right, bottom, paint)
            if (parent.isLastInTypedGroup(view, items)) {
                if (drawBottom) {
                    canvas.drawLine(right, bottom, left, bottom, paint)
                }
            } else {
                canvas.drawLine(right, bottom, left, bottom, paint)
            }
            canvas.drawLine(left, bottom, left, top, paint)
        }
    }
}
