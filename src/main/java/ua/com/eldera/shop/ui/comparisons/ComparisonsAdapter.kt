/*
 * Shows comparison groups in a RecyclerView. Each row has a caption, a goods count, a nested grid
 * of offer images that does not scroll, and an overflow menu. Taps on a row and menu choices are
 * passed to the ComparisonsItemListener given by the owner, together with the grid column count.
 * Only the item_comparisons layout gets a ComparisonViewHolder; any other view type goes to
 * throwUnknownViewType. bind must run for every item shown, because it replaces the nested adapter
 * and the menu button handler each time.
 */
package ua.com.eldera.shop.ui.comparisons

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.orders.OrdersAdapter
import ua.com.eldera.shop.ui.orders.PhotoListItem
import app.ui.views.PopupMenuHolder

/**
 * columns is the span count used by every nested GridLayoutManager, and listener receives every
 * user action coming from the rows.
 */
class ComparisonsAdapter(private val listener: ComparisonsItemListener, private val columns: Int) : ItemsListAdapter() {

    /**
     * onItemClick fires for a tap on the row itself, onPrimaryAction for the show entry of the
     * menu, and onSecondaryAction for the clear entry.
     */
    interface ComparisonsItemListener {
        fun onItemClick(item: ComparisonsItem)
        fun onPrimaryAction(item: ComparisonsItem)
        fun onSecondaryAction(item: ComparisonsItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The view type is used directly as the layout resource, so the view is inflated before
        // the type is checked.
        val view = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.item_comparisons -> ComparisonViewHolder(view)
            else -> throwUnknownViewType(viewType)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        // Items of any other type are skipped, and the holder keeps whatever it showed before.
        if (item is ComparisonsItem) {
            (holder as ComparisonViewHolder).bind(item)
        }
    }

    inner class ComparisonViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val titleView = itemView.findViewById<TextView>(R.id.comparisons_caption)
        private val countView = itemView.findViewById<TextView>(R.id.comparisons_count)
        private val offersList = itemView.findViewById<RecyclerView>(R.id.comparisons_items)
        private val menuButton = itemView.findViewById<ImageView>(R.id.comparisons_menu)

        /**
         * Showing the popup goes through this holder, which gets a lambda that builds the menu
         * rather than a ready-made menu.
         */
        private val clickDebouncer = PopupMenuHolder()

        init {
            // This is set once per holder and reads the bound item only at click time through
            // getItem(), so it needs no rebinding; a null item is ignored.
            itemView.setOnClickListener(::onItemViewClick)

            offersList.setHasFixedSize(true)
            offersList.layoutManager = GridLayoutManager(context, columns)
        }

        private fun onItemViewClick(view: View) {
            (getItem() as ComparisonsItem?)
                ?.let(listener::onItemClick)
        }

        private fun onMenuButtonClick(item: ComparisonsItem, view: View) {
            clickDebouncer.showPopup { createMenu(item) }
        }

        /**
         * Menu item ids reuse the string resource ids, which onMenuItemSelected matches on. Both
         * entries are in group 1; the show entry has order Menu.NONE (0) and the clear entry has
         * order 3, so show is listed first.
         */
        private fun createMenu(item: ComparisonsItem): PopupMenu {
            return PopupMenu(context, menuButton).apply {
                menu.apply {
                    add(1, R.string.menu_show_comparison, Menu.NONE, R.string.menu_show_comparison)
                    add(1, R.string.menu_clear_comparison, 3, R.string.menu_clear_comparison)
                }
                setOnMenuItemClickListener { menuItem -> onMenuItemSelected(item, menuItem) }
            }
        }

        /**
         * Returning true marks the click as handled, and an unknown id returns false.
         */
        private fun onMenuItemSelected(item: ComparisonsItem, menuItem: MenuItem): Boolean {
            return when (menuItem.itemId) {
                // let { true } turns the listener's Unit result into the Boolean the menu callback
                // needs.
                R.string.menu_show_comparison -> listener.onPrimaryAction(item).let { true }
                R.string.menu_clear_comparison -> listener.onSecondaryAction(item).let { true }
                else -> false
            }
        }

        fun bind(item: ComparisonsItem) {
            titleView.text = item.title
            countView.text = context.getString(R.string.goods_count, item.offersCount)
            // A fresh OrdersAdapter is made on every bind. Offers without an image are dropped, so
            // three offers with one image missing show two images while the count may say three.
            offersList.adapter = OrdersAdapter().apply {
                val items = item.offers.mapNotNull { it.image?.let(PhotoListItem::ImageItem) }
                submitList(items)
            }
            // Suppressing layout on the nested grid stops it from scrolling and keeps it static
            // inside the row.
            offersList.suppressLayout(true)
            // The handler is attached again on each bind, so the menu always acts on the item
            // currently shown.
            menuButton.setOnClickListener { onMenuButtonClick(item, it) }
        }

    }

}
