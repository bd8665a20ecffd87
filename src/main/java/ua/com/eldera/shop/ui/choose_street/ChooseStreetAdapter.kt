/*
 * Shows streets as a list of single-title rows and reports a tapped street to the listener given
 * at construction. Each holder sets its click handler once, when it is created, and reads its
 * current item on each click, so rebinding only has to change the title.
 */
package ua.com.eldera.shop.ui.choose_street

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter

class ChooseStreetAdapter(private val listener: OnStreetClickListener) : ItemsListAdapter() {

    inner class StreetViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val title = itemView.findViewById<TextView>(R.id.title)

        fun bind(item: ChooseStreetItem) {
            title.text = item.street.title
        }

        init {
            // The handler is set once per holder, and a holder that has no item yet ignores the
            // tap.
            itemView.setOnDebouncedClickListener {
                (item as ChooseStreetItem?)?.let { item -> listener.onStreetClick(item) }
            }
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is ChooseStreetItem -> (holder as StreetViewHolder).bind(item)
        }
    }

    /**
     * Every view type builds a street holder, because the view type is the layout resource that
     * the item reports, and it is inflated directly.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return StreetViewHolder(parent.inflateView(viewType))
    }

    fun interface OnStreetClickListener {
        fun onStreetClick(item: ChooseStreetItem)
    }
}
