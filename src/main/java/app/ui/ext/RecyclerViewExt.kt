/*
 * Extension helpers for RecyclerView and its ViewHolders: one listener for both touches and
 * scrolls, view types looked up by child view, and checks for whether a child starts or ends a row
 * or a run of items. Each position check first resolves the child to its adapter position and
 * returns false when it has none. It then branches on the layout manager. GridLayoutManager is
 * tested before LinearLayoutManager because it is a subclass, so swapping the branches would send
 * grids down the list path.
 */
package app.ui.ext

import android.content.Context
import android.content.res.Resources
import android.view.View
import androidx.core.view.get
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ui.listeners.RecyclerTouchScrollListener
import ua.com.eldera.shop.util.ext.notContains

fun RecyclerView.addTouchAndScrollListener() {
    // The same listener instance is registered for both item touches and scrolls, so it sees both
    // streams of events.
    RecyclerTouchScrollListener().also {
        addOnItemTouchListener(it)
        addOnScrollListener(it)
    }
}

val RecyclerView.ViewHolder.context: Context
    get() = itemView.context

/**
 * The cast throws if the pager's first child is not a RecyclerView, and the index lookup throws if
 * the pager has no children.
 */
fun ViewPager2.getRecyclerView() = this[0] as RecyclerView

val RecyclerView.ViewHolder.resources: Resources
    get() = itemView.resources

/**
 * Returns NO_POSITION (-1) for a view that has no adapter position, otherwise the adapter's type
 * for that position; the adapter must be set or !! throws.
 */
fun RecyclerView.getItemViewType(view: View) = with(getChildAdapterPosition(view)) {
    if (this == RecyclerView.NO_POSITION) RecyclerView.NO_POSITION
    else adapter!!.getItemViewType(this)
}

/** Returns true if the view is in the last row, or one of the items following it within its row span passes the [viewTypes] check. */
fun RecyclerView.isLastInTypedGroup(view: View, viewTypes: List<Int>?): Boolean {
    val position = getChildAdapterPosition(view)
    if (position == RecyclerView.NO_POSITION) return false

    val lastItemPosition = (adapter?.itemCount ?: 0) - 1
    val lm = layoutManager
    when {
        lm is GridLayoutManager -> {
            // How many items of this item's span size fit in a row; with spanCount 4 and span size
            // 2 this is 2, and the checks below look that many positions ahead.
            val elementsLeftInRow = lm.spanCount / lm.spanSizeLookup.getSpanSize(position)
            // True when the item is within that many positions of the end; for 10 items (last
            // index 9) and 2 per row, positions 8 and 9 qualify. An empty adapter gives a last
            // index of -1, so no position qualifies.
            val isLastInRow = (0 until elementsLeftInRow)
                .any { position == lastItemPosition - it }
            val hasFullWidthItemsAfter = (1..elementsLeftInRow).any {
                val nextPosition = position + it
                // A following item counts only when its view type is not in viewTypes; a
                // null list means none count.
                nextPosition <= lastItemPosition &&
                        adapter?.getItemViewType(nextPosition)
                            ?.let { viewTypes?.notContains(it) } == true
            }
            if (!isLastInRow &&
                !hasFullWidthItemsAfter
            ) return false
        }
        lm is LinearLayoutManager -> {
            val nextPosition = position + 1
            val isLastInList = position == lastItemPosition
            // For lists, only the item directly after this one is checked.
            val isNextInFullWidth = nextPosition <= lastItemPosition &&
                    adapter?.getItemViewType(nextPosition)
                        ?.let { viewTypes?.notContains(it) } == true
            if (!isLastInList && !isNextInFullWidth) return false
        }
        else -> return false
    }
    return true
}

/**
 * In a grid, compares the child's span index with the per-row item count minus one, so spanCount 3
 * with span size 1 accepts only span index 2. In a list, the child must hold the last position. A
 * list whose adapter is missing or empty always answers true, and any other layout manager answers
 * false.
 */
fun RecyclerView.isLastInRow(view: View): Boolean {
    val position = getChildAdapterPosition(view)
    if (position == RecyclerView.NO_POSITION) return false

    val lm = layoutManager
    when {
        lm is GridLayoutManager -> {
            val spanIndex = (view.layoutParams as GridLayoutManager.LayoutParams).spanIndex
            val elementsLeftInRow = lm.spanCount / lm.spanSizeLookup.getSpanSize(position)
            if (spanIndex != elementsLeftInRow - 1) return false
        }
        lm is LinearLayoutManager -> {
            val itemCount = adapter?.itemCount ?: 0
            if (itemCount != 0 && position != itemCount - 1) return false
        }
        else -> return false
    }
    return true
}

/** Returns true if the view is in the first row, or one of the items preceding it within its row span passes the [viewTypes] check. */
fun RecyclerView.isFirstInTypedGroup(view: View, viewTypes: List<Int>?): Boolean {
    val position = getChildAdapterPosition(view)
    if (position == RecyclerView.NO_POSITION) return false

    val lm = layoutManager
    when {
        lm is GridLayoutManager -> {
            val columns = lm.spanCount / lm.spanSizeLookup.getSpanSize(position)
            // Capped by the item count, so a grid with fewer items than columns counts only the
            // items that exist; 2 items in 3 columns gives 2.
            val elementsInRow = minOf(adapter?.itemCount ?: 0, columns)
            // Equivalent to position < elementsInRow, so with 3 columns positions 0 to 2 count as
            // the first row.
            val isFirstInRow = (0 until elementsInRow)
                .any {
                    position == it
                }
            // Mirrors the look-ahead in isLastInTypedGroup: it scans up to elementsInRow earlier
            // positions, skips negative ones, and is false whenever viewTypes is null.
            val hasFullWidthItemsBefore = (1..elementsInRow).any {
                val previousPosition = position - it
                previousPosition >= 0 &&
                        adapter?.getItemViewType(previousPosition)
                            ?.let { viewTypes?.notContains(it) } == true
            }
            if (!isFirstInRow &&
                !hasFullWidthItemsBefore
            ) return false
        }
        lm is LinearLayoutManager -> {
            val previousPosition = position - 1
            val isFirstInList = position == 0
            val isPreviousInFullWidth = previousPosition >= 0 &&
                    adapter?.getItemViewType(previousPosition)
                        ?.let { viewTypes?.notContains(it) } == true
            if (!isFirstInList && !isPreviousInFullWidth) return false
        }
        else -> return false
    }
    return true
}

/**
 * Returns Nothing, so it can serve as the value of a when branch in an adapter's view-type switch.
 */
fun throwUnknownViewType(viewType: Int): Nothing =
    throw IllegalArgumentException("Unknown viewType=$viewType")

fun RecyclerView.scrollToTopFast() {
    val lastVisibleItem =
        (layoutManager as? GridLayoutManager)?.findLastVisibleItemPosition()
            ?: (layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: 0
    // Past visible position 72 the list jumps straight to the top; otherwise, or with no supported
    // layout manager (counted as 0), it scrolls there smoothly.
    if (lastVisibleItem > 72) scrollToPosition(0) else smoothScrollToPosition(0)
}
