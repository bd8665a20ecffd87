/*
 * Adapts ListItem2 comparisons to DiffUtil: row identity comes from hasSameContent and content
 * equality from isSameItem, so each item type decides both checks itself.
 */
package ua.com.eldera.shop.ui.base.adapter

import androidx.recyclerview.widget.DiffUtil

class ItemDiffCallback : DiffUtil.ItemCallback<ListItem2>() {

    override fun areItemsTheSame(oldItem: ListItem2, newItem: ListItem2) = isSameItem(oldItem, newItem)

    open fun isSameItem(oldItem: ListItem2, newItem: ListItem2) = oldItem.hasSameContent(newItem)

    override fun areContentsTheSame(oldItem: ListItem2, newItem: ListItem2) = isContentSame(oldItem, newItem)

    open fun isContentSame(oldItem: ListItem2, newItem: ListItem2) = oldItem.isSameItem(newItem)

    override fun getChangePayload(oldItem: ListItem2, newItem: ListItem2): Any =
        createPayload(oldItem, newItem)

    /**
     * DiffUtil asks for this payload only for rows whose identity matched but whose content
     * differed; it wraps both versions.
     */
    open fun createPayload(oldItem: ListItem2, newItem: ListItem2): Any = Change(oldItem, newItem)

}
