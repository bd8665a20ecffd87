/*
 * Holds the search row and turns its SearchView callbacks into list events. Submit, microphone and
 * scan each send their own singleton event, with no row data, to the ItemListener. The forwarding
 * is wired once at construction and is unaffected by rebinding.
 */
package ua.com.eldera.shop.ui.base.adapter

import android.view.View
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.view.SearchView

class SearchItemViewHolder(itemView: View, itemGetter: (pos: Int) -> ListItem, private val listener: ItemsListAdapter.ItemListener) :
    ItemViewHolder(itemView, itemGetter) {
    private val searchView = itemView.findViewById<SearchView>(R.id.searchView)

    object SearchScanEvent : ItemsListAdapter.ListEvent
    object SearchMicrophoneEvent : ItemsListAdapter.ListEvent
    object SearchSubmitEvent : ItemsListAdapter.ListEvent

    init {
        searchView.listener = object : SearchView.SearchViewListener {
            override fun onSearch() {
                listener.onItemEvent(SearchSubmitEvent)
            }

            override fun onMicrophone() {
                listener.onItemEvent(SearchMicrophoneEvent)
            }

            override fun onScan() {
                listener.onItemEvent(SearchScanEvent)
            }
        }
    }
}
