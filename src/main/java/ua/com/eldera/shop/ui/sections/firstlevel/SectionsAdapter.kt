/*
 * Shows the top sections as a grid of icon-and-title cells, with one loader row after them while
 * loading is on. setItems replaces the whole list, while setLoading inserts or removes only the
 * loader. The loader always sits at position items.size. A click hands the listener the section
 * under the cell at that moment.
 */
package ua.com.eldera.shop.ui.sections.firstlevel

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.inflateView
import app.ui.ext.loadUrlWithCallback
import app.ui.ext.setOnDebouncedClickListener
import binding.ListItemBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.ui.sections.SectionItem

/**
 * The first-level catalogue grid: a cell (icon and title) for each top section, and one loader
 * row after them while the sections load.
 */
class SectionsAdapter(private val listener: OnSectionClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnSectionClickListener {
        fun onSectionClick(section: Section)
    }

    private val items = ArrayList<SectionItem>()
    private var loading = false

    fun setItems(items: List<SectionItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun setLoading(loading: Boolean) {
        // An unchanged flag returns early, so the loader is never inserted or removed twice and
        // the notifications stay in step with getItemCount.
        if (this.loading == loading) return
        this.loading = loading
        // The loader sits just past the sections: with 4 sections it is inserted or removed at
        // position 4.
        if (loading) notifyItemInserted(items.size) else notifyItemRemoved(items.size)
    }

    override fun getItemCount() = items.size + if (loading) 1 else 0

    /**
     * Layout ids serve as view types, so onCreateViewHolder can inflate the type directly.
     */
    override fun getItemViewType(position: Int) = if (position < items.size) R.layout.list_item else R.layout.item_loader

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = parent.inflateView(viewType)
        return if (viewType == R.layout.list_item) SectionViewHolder(view) else LoaderViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The loader row has nothing to bind.
        if (holder is SectionViewHolder) holder.bind(items[position].section)
    }

    inner class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ListItemBinding.bind(itemView)

        init {
            // The section is read at click time, so a recycled cell reports the one it now shows.
            itemView.setOnDebouncedClickListener {
                val position = adapterPosition
                // The size check keeps a stale position from indexing past the current list.
                if (position != RecyclerView.NO_POSITION && position < items.size) {
                    listener.onSectionClick(items[position].section)
                }
            }
        }

        fun bind(section: Section) {
            // A null or empty icon shows the placeholder drawable instead of loading a URL.
            if (section.mobileIcon.isNullOrEmpty()) {
                binding.ivPhoto.setImageResource(R.drawable.ic_no_photo)
            } else {
                binding.ivPhoto.loadUrlWithCallback(section.mobileIcon)
            }
            binding.text.text = section.title
        }
    }

    class LoaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
