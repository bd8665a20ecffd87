/*
 * Passes each fully visible item position to an abstract callback after every scroll step.
 */
package ua.com.eldera.shop.listeners

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Reports, as the list scrolls, each item position that comes fully into sight.
 */
abstract class PositionScrollListener(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    abstract fun onScrolled(position: Int)

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val first = layoutManager.findFirstCompletelyVisibleItemPosition()
        val last = layoutManager.findLastCompletelyVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) return
        // Every step repeats all the fully visible positions; for example, items 3 to 6 in view
        // give four calls each time.
        for (position in first..last) onScrolled(position)
    }
}
