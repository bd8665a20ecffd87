/*
 * Shows each street as a single title row and reports a tapped street to the supplied listener.
 * Holders are created and bound through the two adapter overrides. Each holder sets up its click
 * handler once, at creation.
 */
package ua.com.eldera.shop.screen.choose_street

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.ui.adapter.itemnew.ItemViewHolder
import ua.com.eldera.shop.ui.adapter.itemnew.ItemsListAdapter
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

class ChooseStreetAdapter(private val listener: StreetClickListener) : ItemsListAdapter() {
    interface StreetClickListener {
        fun onStreetSelected(item: StreetItem)
    }

    // The view type is the layout resource of the item.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<*> =
        ViewHolder(parent.inflate(viewType, false))

    /**
     * Only StreetItem entries are bound; entries of any other type are left as they were. The cast
     * always holds because every holder comes from ViewHolder.
     */
    override fun onBindViewHolder(holder: ItemViewHolder<*>, position: Int) {
        val item = getItem(position)
        when (item) {
            is StreetItem -> (holder as ViewHolder).bind(item)
        }
    }

    inner class ViewHolder(itemView: View) : InnerItemViewHolder<StreetItem>(itemView) {
        private val titleView: TextView = itemView.findViewById(ViewIds.item_street_title)

        init {
            // The item is read from currentItem when the click fires, so a recycled holder reports
            // the row it shows at that moment. A null or non-street item produces no callback.
            itemView.setDebouncedClickListener {
                when (val item = currentItem) {
                    is StreetItem -> listener.onStreetSelected(item)
                }
            }
        }

        fun bind(item: StreetItem) {
            titleView.text = item.street.title
        }
    }
}
