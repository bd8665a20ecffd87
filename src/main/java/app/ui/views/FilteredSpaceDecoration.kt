/*
 * Draws a thin horizontal divider under chosen RecyclerView items, and optionally above the first
 * item of a group, and reserves matching space for it. An item is chosen only when it has an
 * adapter position, showPredicate accepts that position, and its view type is in items when items
 * is set. getItemOffsets and onDraw run the same checks in the same order, so reserved space and
 * drawn lines stay in step. The line is a one-dp stroke centered on the item edge, so half its
 * width falls into the reserved offset.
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
import app.ui.ext.isLastInTypedGroup
import app.ui.ext.isFirstInTypedGroup
import ua.com.eldera.shop.R
import ua.com.eldera.shop.util.ext.dpToPx

/**
 * ItemDecoration, that draw item dividers.
 */
class FilteredSpaceDecoration(
    context: Context,
    private val horizontalInset: Float = 0F,
    private val drawTop: Boolean = false,
    private val drawBottom: Boolean = false,
    private val items: List<Int>? = null,
    private val showPredicate: (position: Int) -> Boolean = { true }
) : RecyclerView.ItemDecoration() {

    // Divider width in pixels; both the paint stroke and the offsets are derived from it.
    private val spacing: Int = 1.dpToPx()
    private val paint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = spacing.toFloat()
        color = ContextCompat.getColor(context, R.color.border)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val adapterPosition: Int = parent.getChildAdapterPosition(view)
        if (adapterPosition == RecyclerView.NO_POSITION || !showPredicate(adapterPosition)) return
        if (items != null && parent.getItemViewType(view) !in items) return
        // When drawBottom is false, the last item of a group (the last row, or before an item of
        // another type) gets no offset and no line.
        if (!drawBottom && parent.isLastInTypedGroup(view, items)) return
        // This is integer halving: a spacing of 3 px gives 1 px of offset, and 1 px gives 0, in
        // which case the line is still drawn but no space is reserved.
        val halfSpacing: Int = spacing / 2
        if (drawTop && parent.isFirstInTypedGroup(view, items)) {
            outRect.top = halfSpacing
        }
        outRect.bottom = halfSpacing
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        parent.children.forEach { view ->
            val adapterPosition: Int = parent.getChildAdapterPosition(view)
            if (adapterPosition == RecyclerView.NO_POSITION || !showPredicate(adapterPosition)) return@forEach
            if (items != null && parent.getItemViewType(view) !in items) return@forEach
            if (!drawBottom && parent.isLastInTypedGroup(view, items)) return@forEach
            val params: RecyclerView.LayoutParams = view.layoutParams as RecyclerView.LayoutParams
            // The line spans the item plus its side margins, pulled in by horizontalInset at each
            // end; with left 0, margin 8 and inset 16 it starts at x 8.
            val left: Float = view.left - params.leftMargin + horizontalInset
            val right: Float = view.right + params.rightMargin - horizontalInset
            val top = view.top.toFloat()
            val bottom = view.bottom.toFloat()
            if (drawTop && parent.isFirstInTypedGroup(view, items)) {
                canvas.drawLine(left, top, right, top, paint)
            }
            canvas.drawLine(left, bottom, right, bottom, paint)
        }
    }
}
