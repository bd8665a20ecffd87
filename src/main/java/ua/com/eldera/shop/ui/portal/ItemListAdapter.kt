/*
 * Base list adapter whose inner view holders can look up the item they currently show; subclasses
 * supply the diff callback and override bind.
 */
package ua.com.eldera.shop.ui.portal

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

abstract class ItemListAdapter<T : Any> constructor(
    diffCallback: DiffUtil.ItemCallback<T>
) : ListAdapter<T, ItemListAdapter<T>.ItemViewHolder>(diffCallback) {

    abstract inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Null while the holder has no adapter position, so getItem is never called with
         * NO_POSITION.
         */
        fun currentItem(): T? = bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }
            ?.let { getItem(it) }

        open fun bind(item: T?) = Unit
    }
}
