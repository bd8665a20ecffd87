package ua.com.eldera.shop.listeners

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Asks for the next page once the list is scrolled to within VISIBLE_THRESHOLD items of its end,
 * once for each page: a new request waits until the list has grown.
 */
abstract class EndlessScrollListener : RecyclerView.OnScrollListener() {

    private var currentPage = 0
    private var previousTotal = 0
    private var loading = false

    /** [page] is the page asked for, counted from 1; [totalItemsCount] the items the list holds. */
    abstract fun onLoadMore(page: Int, totalItemsCount: Int)

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager ?: return
        val totalItemCount = layoutManager.itemCount
        val lastVisible = when (layoutManager) {
            is LinearLayoutManager -> layoutManager.findLastVisibleItemPosition()
            is StaggeredGridLayoutManager -> layoutManager.findLastVisibleItemPositions(null).maxOrNull() ?: 0
            else -> return
        }
        if (totalItemCount < previousTotal) {
            // The list was cleared: paging starts over.
            currentPage = 0
            previousTotal = totalItemCount
            loading = false
        }
        if (loading && totalItemCount > previousTotal) {
            loading = false
            previousTotal = totalItemCount
        }
        if (!loading && totalItemCount > 0 && lastVisible + VISIBLE_THRESHOLD >= totalItemCount) {
            currentPage++
            loading = true
            previousTotal = totalItemCount
            onLoadMore(currentPage, totalItemCount)
        }
    }

    private companion object {
        const val VISIBLE_THRESHOLD = 5
    }
}
