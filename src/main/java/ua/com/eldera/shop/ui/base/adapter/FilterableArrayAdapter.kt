/*
 * Wraps an ArrayAdapter with a separately kept full list and filters by case-insensitive substring
 * match on each item's toString. Filtering always scans that full list, not the entries currently
 * shown, so a later query can match entries an earlier one removed. Data changes go through
 * setItems, which updates both lists.
 */
package ua.com.eldera.shop.ui.base.adapter

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter
import ua.com.eldera.shop.util.ext.copyList

class FilterableArrayAdapter(context: Context, resource: Int, items: List<*>) :
    ArrayAdapter<Any?>(context, resource, copyList(items)) {

    private val filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            if (!constraint.isNullOrEmpty()) {
                // Because ignoreCase is true, the constraint "ab" matches an item whose toString
                // is "TABLE".
                val filtered = getItems().filter { it.toString().contains(constraint.toString(), true) }
                return FilterResults().apply {
                    values = filtered
                    count = filtered.size
                }
            }
            return FilterResults()
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            if (results != null && results.count > 0) {
                clear()
                (results.values as? List<*>)?.forEach { add(it) }
                notifyDataSetChanged()
            } else {
                notifyDataSetInvalidated()
            }
        }
    }

    private var items: List<*> = copyList(items)

    fun getItems(): List<*> = items

    fun setItems(items: List<*>) {
        clear()
        addAll(items)
        this.items = items
        notifyDataSetChanged()
    }

    override fun getFilter(): Filter = filter
}
