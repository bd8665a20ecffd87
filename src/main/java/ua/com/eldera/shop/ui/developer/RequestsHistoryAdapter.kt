/*
 * Shows a list of items as single text rows in a RecyclerView, with the most recently added item
 * on top. The adapter keeps its own copy of the list, which only replaceItems fills, and every
 * bound row reads from that copy in reverse order.
 */
package ua.com.eldera.shop.ui.developer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.findView
import ua.com.eldera.shop.R

class RequestsHistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<Any>()

    // Newest entries are shown first
    private fun bindItem(holder: ItemViewHolder, position: Int) {
        // Position counts from the end. With 3 items, position 0 reads index 2 and position 2
        // reads index 0. Each item must be a CharSequence for the cast to succeed.
        holder.textView.text = items[items.size - 1 - position] as CharSequence
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findView(R.id.title_text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.title_item, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    fun replaceItems(list: List<Any>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ItemViewHolder, position)
    }
}
