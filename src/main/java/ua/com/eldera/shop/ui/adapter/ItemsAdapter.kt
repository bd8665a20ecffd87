package ua.com.eldera.shop.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.min
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.adapter.ViewType.HEADER
import ua.com.eldera.shop.ui.adapter.ViewType.HEADER_SECOND
import ua.com.eldera.shop.ui.adapter.ViewType.LOADER
import ua.com.eldera.shop.ui.base.SimpleViewHolder
import ua.com.eldera.shop.util.ext.notContains
import ua.com.eldera.shop.utils.exts.view.inflate

/**
 * This is a super class for implementing all the features of items lists.
 * It contains all basic functions for working with pagination and loader progress.
 */
abstract class ItemsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Kept in display order; any loader is only ever the last element, and at most one.
     */
    private val items = ArrayList<AdapterItem>()

    interface Callback<T : Any> {
        fun accept(item: T)
    }

    /**
     * If you want to reuse you adapter for a new set of items,
     * use this function to reset the current state including the pagination
     */
    open fun setItems(list: List<AdapterItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Replaces the current page when the new list starts with the same ids, otherwise appends it
     * as the next page.
     */
    open fun updateItems(list: List<AdapterItem>) {
        // The loader is dropped first so it is neither compared nor left above the new rows.
        removeLoader()
        // Counts headers among the first two rows (0 to 2); the id comparison starts at that index.
        val isNotNeedScrollToTop = items.take(2).count { it.type() == HEADER || it.type() == HEADER_SECOND }
        val count = min(items.size - isNotNeedScrollToTop, list.size)
        // Example: items [A, B], list [A, B, C] gives count 2 with ids matching, so the list
        // replaces the data.
        val isOneValueLists = count > 0 && (0 until count).all { items[it + isNotNeedScrollToTop].id() == list[it].id() }

        if (isOneValueLists) dataSetChanged(list) else appendItems(list)
    }

    private fun dataSetChanged(list: List<AdapterItem>) {
        val typesList = arrayListOf<ViewType>()
        list.forEach { item ->
            if (typesList notContains item.type()) typesList.add(item.type())
        }
        // Every row whose type occurs in the list is removed; rows of other types stay ahead of
        // the new ones.
        items.removeAll { typesList.contains(it.type()) }
        items.addAll(list)
        notifyDataSetChanged()
    }

    private fun appendItems(list: List<AdapterItem>) {
        val size = items.size
        items.addAll(list)
        // New rows start at the old size, so only that range is announced.
        this.notifyItemRangeInserted(size, list.size)
    }

    /**
     * This is clearing specific elements from adapter's list
     */
    fun clear(type: ViewType) {
        items.removeAll { it.type() == type }
        notifyDataSetChanged()
    }

    protected fun getItems() = items

    override fun getItemCount() = items.size

    /**
     * The enum ordinal is the view type, so it must match the checks in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int) = items[position].type().ordinal

    fun removeLoader() {
        if (items.isNotEmpty() && items.last().type() == LOADER) {
            val idx = items.lastIndex
            items.removeAt(idx)
            notifyItemRemoved(idx)
        }
    }

    fun addLoader() {
        if (items.isEmpty() || items.last().type() != LOADER) {
            items.add(AdapterItems.LoaderItem())
            this.notifyItemInserted(items.lastIndex)
        }
    }

    /*================================================================================
    ============================= Basic Adapter Functions ============================
    ================================================================================*/

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // The base adapter only builds the loader; any other type reaching here throws.
            LOADER.ordinal -> SimpleViewHolder(parent.inflate(R.layout.item_loader))
            else -> throw RuntimeException("Unknown viewType: $viewType")
        }
    }

    fun setLoaderVisible(visible: Boolean) = if (visible) addLoader() else removeLoader()
}
