package snap

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps a horizontal list so that the nearest item lines up with the start (or end) edge of the
 * list, as the carousels of the home feed, the offer page and the search results use it:
 * `EdgeSnapHelper(Gravity.START).attachToRecyclerView(list)`.
 */
class EdgeSnapHelper(private val gravity: Int) : LinearSnapHelper() {

    private var helper: OrientationHelper? = null

    private fun helperFor(layoutManager: RecyclerView.LayoutManager): OrientationHelper =
        helper?.takeIf { it.layoutManager === layoutManager }
            ?: OrientationHelper.createHorizontalHelper(layoutManager).also { helper = it }

    private val atEnd get() = gravity == Gravity.END

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            val h = helperFor(layoutManager)
            out[0] = if (atEnd) h.getDecoratedEnd(targetView) - h.endAfterPadding
            else h.getDecoratedStart(targetView) - h.startAfterPadding
        }
        return out
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        val lm = layoutManager as? LinearLayoutManager ?: return super.findSnapView(layoutManager)
        if (!lm.canScrollHorizontally()) return super.findSnapView(layoutManager)
        val h = helperFor(lm)
        // At the far edge of the list nothing more can be lined up.
        if (!atEnd && lm.findLastCompletelyVisibleItemPosition() == lm.itemCount - 1) return null
        if (atEnd && lm.findFirstCompletelyVisibleItemPosition() == 0) return null
        val position = if (atEnd) lm.findLastVisibleItemPosition() else lm.findFirstVisibleItemPosition()
        if (position == RecyclerView.NO_POSITION) return null
        val child = lm.findViewByPosition(position) ?: return null
        // The edge item is kept when at least half of it shows; otherwise its neighbour is taken.
        val visible = if (atEnd) h.totalSpace - h.getDecoratedStart(child) else h.getDecoratedEnd(child)
        return if (visible >= h.getDecoratedMeasurement(child) / 2) child
        else lm.findViewByPosition(if (atEnd) position - 1 else position + 1)
    }
}
