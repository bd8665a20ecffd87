package ua.com.eldera.shop.ui.offer.producer.filter

import ua.com.eldera.shop.ui.searchresults.SearchResultFilterAdapter
import ua.com.eldera.shop.ui.searchresults.SearchResultRightMenuView
import ua.com.eldera.shop.ui.searchresults.items.FilterItem

/** The producer goods' filter rows, listed as the search results' drawer lists them. */
class ProducerFilterAdapter(actions: SearchResultRightMenuView.Actions) : SearchResultFilterAdapter(actions) {

    /** The rows listed; setting them shows them. */
    var items: List<FilterItem<*>> = emptyList()
        @JvmName("replaceItems")
        set(value) {
            field = value
            setItems(value)
        }
}
