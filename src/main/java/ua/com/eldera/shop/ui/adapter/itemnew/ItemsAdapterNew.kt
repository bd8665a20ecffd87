/*
 * Base RecyclerView ListAdapter for AdapterItem lists, where each row's view type is the ordinal
 * of the item's ViewType. It builds only the loader row itself and leaves every other view type to
 * checkViewType. It keeps at most one loader row at the end of the list by resubmitting an edited
 * list through the copying submitList.
 */
package ua.com.eldera.shop.ui.adapter.itemnew

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.utils.exts.checkViewType
import ua.com.eldera.shop.util.ext.toArrayList
import ua.com.eldera.shop.utils.exts.view.inflate

abstract class ItemsAdapterNew : ListAdapter<AdapterItem, ItemViewHolder<*>>(ItemDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<*> {
        return when (viewType) {
            // The loader case compares against the same ordinal that getItemViewType returns, so
            // both methods must keep using ordinal.
            ViewType.LOADER.ordinal -> LoaderViewHolder(inflate(parent, R.layout.item_loader))
            else -> checkViewType(viewType)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).type.ordinal
    }

    // The differ always gets its own copy of the list
    override fun submitList(list: MutableList<AdapterItem>?) {
        super.submitList(list?.let { ArrayList(it) })
    }

    fun addLoader() {
        // Calling this again while the last row is already a loader does nothing, which keeps a
        // second loader off the end.
        if (currentList.isNotEmpty() && currentList.last().type == ViewType.LOADER) return
        submitList(currentList.toArrayList().also { it.add(LoaderItem()) })
    }

    fun setLoading(isLoading: Boolean) {
        if (isLoading) addLoader() else removeLoader()
    }

    fun removeLoader() {
        if (currentList.isNotEmpty() && currentList.last().type == ViewType.LOADER) {
            // The loader's index is taken from currentList, which has the same length as the list
            // being edited.
            submitList(currentList.toArrayList().also { it.removeAt(currentList.lastIndex) })
        }
    }

    inner class LoaderViewHolder(itemView: View) : InnerItemViewHolder<LoaderItem>(itemView)

    /**
     * Each holder gets the adapter's getItem, so it can look up its bound item by position.
     */
    open inner class InnerItemViewHolder<T : AdapterItem>(itemView: View) : ItemViewHolder<T>(itemView, this@ItemsAdapterNew::getItem)
}
