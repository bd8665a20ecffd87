/*
 * Replaces the usual momentum fling with one smooth horizontal scroll of about one item, in the
 * direction given by the sign of the horizontal velocity. Vertical velocity is ignored.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.util.ext.getScreenWidth

/**
 * RecyclerView with changed scrolling through [LinearLayoutManager].
 */
class FlingRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * In the layout editor this is a fixed 500 instead of the screen width. Only one thirtieth of
     * it is used, as an extra margin.
     */
    private var flingDistance: Int = if (isInEditMode) 500 else context.getScreenWidth()

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        // Returning true with no children reports the fling as handled, so RecyclerView does not
        // start its own fling.
        if (childCount == 0) {
            return true
        }
        // This cast requires a LinearLayoutManager. Any other layout manager makes the fling
        // throw.
        val layoutManager = this.layoutManager as LinearLayoutManager
        val firstView = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition())
        val lastView = layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition())
        if (firstView != null && lastView != null) {
            // For example, with a 1080 px screen and a first item 300 px wide, width is 300 + 36 =
            // 336.
            val width = firstView.width + flingDistance / 30
            if (velocityX > 0) {
                // A positive velocity scrolls forward until the last visible item's left edge sits
                // at width. For example, if that edge is at 900, the view scrolls by 564 so the
                // edge ends at 336.
                smoothScrollBy(lastView.left - width, 0)
            } else {
                // A zero or negative velocity scrolls back by width minus the first item's right
                // edge. For example, a right edge of 200 with a width of 336 gives a scroll of
                // -136.
                smoothScrollBy(-(width - firstView.right), 0)
            }
        }
        // Always returns true, so RecyclerView's own fling never runs, even if neither view was
        // found.
        return true
    }
}
