/*
 * Renders comparison sections as cards, each showing a title, an offer count, a horizontal strip
 * of offer images and a popup menu. Row taps and menu choices go to ItemActionListener. showItems
 * diffs the new list against the held one, matching rows by sectionId, and then replaces the held
 * copy. That held list is the only source for binding and for the item count.
 */
package ua.com.eldera.shop.screen.comparisons

import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.screen.orders.ImagesAdapter
import app.ui.views.PopupMenuHolder
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.itemContext

class ComparisonsAdapter(
    private val listener: ItemActionListener
) : RecyclerView.Adapter<ComparisonsAdapter.ViewHolder>() {
    /**
     * Replaced only by showItems; onBindViewHolder indexes it with adapter positions.
     */
    private val items = mutableListOf<ComparisonsItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent.inflate(R.layout.item_comparisons))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int = items.count()

    /**
     * Rows with the same sectionId whose title or offers differ are rebound; other rows are moved,
     * inserted or removed. For example, old [id 1, id 2] and new [id 2, id 3] remove position 0
     * and insert id 3 at the end.
     */
    fun showItems(items: List<ComparisonsItem>) {
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = this@ComparisonsAdapter.items.size
            override fun getNewListSize() = items.size
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = this@ComparisonsAdapter.items[oldItemPosition].sectionId == items[newItemPosition].sectionId
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = this@ComparisonsAdapter.items[oldItemPosition].title == items[newItemPosition].title
                    && this@ComparisonsAdapter.items[oldItemPosition].offers == items[newItemPosition].offers
        }).dispatchUpdatesTo(this)
        this.items.clear()
        this.items.addAll(items)
    }

    interface ItemActionListener {
        fun onRemove(item: ComparisonsItem)
        fun onItemClick(item: ComparisonsItem)
        fun onOpenSection(item: ComparisonsItem)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(ViewIds.itemComparisonsTitle)
        private val totalOffersView: TextView = itemView.findViewById(ViewIds.itemComparisonsTotalOffers)
        private val imagesView: RecyclerView = itemView.findViewById(ViewIds.itemComparisonsImages)
        private val menuButton: ImageView = itemView.findViewById(ViewIds.itemComparisonsMenu)

        /**
         * Each row has its own holder, and showPopup receives a lambda that builds and returns the
         * PopupMenu.
         */
        private val clickDebouncer = PopupMenuHolder()

        init {
            // Runs once per holder, not per bind, because holders are reused for different items.
            imagesView.setHasFixedSize(true)
            imagesView.layoutManager = LinearLayoutManager(itemContext(), LinearLayoutManager.HORIZONTAL, false)
        }

        fun bind(item: ComparisonsItem) {
            // Listeners are set again on each bind, so a recycled row acts on its current item
            // rather than an earlier one.
            itemView.setOnClickListener { onItemClick(item) }
            titleView.text = item.title
            // With three offers, the count 3 fills the placeholder in the format string.
            totalOffersView.text = itemContext().getString(R.string.comparisons_total_offers, item.offers.size)
            // A new adapter is created on each bind. Offers with a null image are dropped, so the
            // strip can show fewer images than the count text states.
            imagesView.adapter = ImagesAdapter(item.offers.mapNotNull { it.image })
            // Suppresses layout and scroll calls on the strip until suppressLayout(false) is
            // called.
            imagesView.suppressLayout(true)
            menuButton.setOnClickListener { onMenuClick(item) }
        }

        private fun onItemClick(item: ComparisonsItem) {
            listener.onItemClick(item)
        }

        private fun onMenuClick(item: ComparisonsItem) {
            clickDebouncer.showPopup {
                // Menu item ids reuse the string resource ids of their titles
                val menu = PopupMenu(itemContext(), menuButton).apply {
                    val addFromCatalogRes = R.string.comparisons_menu_add_offers_from_catalog
                    // Group 1, orders 0 and 3: the add entry sorts above the remove entry.
                    this.menu.add(1, addFromCatalogRes, 0, addFromCatalogRes)
                    val removeListRes = R.string.comparisons_menu_remove_list
                    this.menu.add(1, removeListRes, 3, removeListRes)
                    setOnMenuItemClickListener { menuItem -> onMenuItemSelected(item, menuItem) }
                }
                menu
            }
        }

        /**
         * Returns true for the two known ids, marking the click as handled, and false for any
         * other id.
         */
        private fun onMenuItemSelected(item: ComparisonsItem, menuItem: MenuItem) = when (menuItem.itemId) {
            R.string.comparisons_menu_add_offers_from_catalog -> {
                listener.onOpenSection(item)
                true
            }
            R.string.comparisons_menu_remove_list -> {
                listener.onRemove(item)
                true
            }
            else -> false
        }
    }
}
