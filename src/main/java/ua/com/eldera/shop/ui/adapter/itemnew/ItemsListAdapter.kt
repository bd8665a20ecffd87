/*
 * Lists ListItem rows, using each item's type as the view type and ItemsDiffCallback for diffs.
 */
package ua.com.eldera.shop.ui.adapter.itemnew

import android.view.View
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

abstract class ItemsListAdapter : ListAdapter<ListItem, RecyclerView.ViewHolder>(ItemsDiffCallback()) {

    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }

    override fun submitList(list: List<ListItem>?) {
        // A fresh ArrayList reference makes ListAdapter diff even a resubmitted, mutated list.
        super.submitList(list?.let { ArrayList(it) })
    }

    open inner class InnerItemViewHolder<T : ListItem>(itemView: View) : ItemViewHolder<T>(itemView, ::getItem)
}
