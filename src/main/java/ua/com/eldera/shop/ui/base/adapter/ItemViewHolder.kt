package ua.com.eldera.shop.ui.base.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class ItemViewHolder(itemView: View, private val itemGetter: (position: Int) -> Any?) : RecyclerView.ViewHolder(itemView) {

    /**
     * Null while the holder has no adapter position, for example during a removal, or when the
     * stored value is not a ListItem2.
     */
    fun getItem(): ListItem2? {
        return if (bindingAdapterPosition == RecyclerView.NO_POSITION) null
        else itemGetter(bindingAdapterPosition) as? ListItem2
    }

    /**
     * The bound item, read at the time of access; see getItem.
     */
    val item: ListItem2?
        @JvmName("currentItem") get() = getItem()
}
