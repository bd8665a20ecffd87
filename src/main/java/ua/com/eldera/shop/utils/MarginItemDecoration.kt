package ua.com.eldera.shop.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the cells of a grid (or a list, with one column) by margin pixels: every cell gets the
 * full margin on the outer edges of the grid and half of it on the edges it shares with a
 * neighbour, so the gaps between cells equal the gaps at the sides.
 */
class MarginItemDecoration(private val margin: Float) : RecyclerView.ItemDecoration() {

    private var spanCount = 1

    fun setSpanCount(spanCount: Int) {
        this.spanCount = spanCount.coerceAtLeast(1)
    }

    /** The same count, under the name the third-level sections screen calls. */
    fun setColumns(columns: Int) = setSpanCount(columns)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val full = margin.toInt()
        val half = (margin / 2).toInt()
        val column = position % spanCount
        outRect.left = if (column == 0) full else half
        outRect.right = if (column == spanCount - 1) full else half
        outRect.top = if (position < spanCount) full else half
        // Cells of the last row keep the full margin below them.
        val itemCount = state.itemCount
        val lastRowStart = itemCount - 1 - (itemCount - 1) % spanCount
        outRect.bottom = if (position >= lastRowStart) full else half
    }
}
