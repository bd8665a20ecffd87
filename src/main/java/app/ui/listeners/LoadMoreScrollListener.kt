package app.ui.listeners

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class LoadMoreScrollListener : RecyclerView.OnScrollListener() {
    /**
     * This runs on scroll state changes, not on each scrolled pixel, and may fire again each time
     * scrolling stops near the end. onLoadMore must tolerate repeats.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Only a LinearLayoutManager works here; any other manager makes this cast throw.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        val totalItemCount = layoutManager.itemCount
        // Example: with 50 items and item 43 last visible, remaining is 7 and more are loaded.
        // With nothing visible the position is -1, so an empty list gives remaining 1.
        val remaining = totalItemCount - lastVisibleItem

        if (remaining <= VISIBLE_THRESHOLD) {
            onLoadMore(lastVisibleItem, totalItemCount)
        }
    }

    /**
     * Called when the list has been scrolled close to its end.
     *
     * @param lastVisibleItem Position of the last visible item in the RecyclerView.
     * @param totalItemCount Total number of items in the RecyclerView.
     */
    abstract fun onLoadMore(lastVisibleItem: Int, totalItemCount: Int)

    companion object {
        /**
         * More items are requested once the number of items from the last
         * visible one to the end of the list is at most this value.
         */
        private const val VISIBLE_THRESHOLD = 7
    }
}
