package ua.com.eldera.shop.listeners

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Reports every scroll step of a list, and each step that leaves its last item in sight.
 */
open class ScrollListener : RecyclerView.OnScrollListener() {

    /** Every scroll step. */
    open fun onScrolled(dx: Int, dy: Int) {}

    /** A scroll step after which the list's last item shows. */
    open fun onScrolledToEnd(totalItemCount: Int, lastVisibleItem: Int) {}

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        onScrolled(dx, dy)
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val totalItemCount = layoutManager.itemCount
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        if (totalItemCount > 0 && lastVisibleItem == totalItemCount - 1) {
            onScrolledToEnd(totalItemCount, lastVisibleItem)
        }
    }
}
