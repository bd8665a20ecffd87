/*
 * Shows comparison entries in a RecyclerView, one card per ComparisonsItem, with a title, a
 * formatted offers count and a fixed grid of offer images. Each ViewHolder sets up its click and
 * popup handlers once and nests its own ImagesAdapter in the offers list. Every user action goes
 * to the ComparisonsItemsAdapterListener passed in, and the adapter keeps no state beyond that
 * listener and the grid column count.
 */
package ua.com.eldera.shop.ui.comparisons

import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.orders.ImagesAdapter
import ua.com.eldera.shop.ui.orders.PhotoListItem
import app.ui.views.PopupMenuHolder
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.unsupportedViewType

class ComparisonsItemsAdapter(
    private val listener: ComparisonsItemsAdapterListener,
    private val spanCount: Int
) : ItemsListAdapter() {

    /**
     * Only R.layout.item_comparison is handled, and the layout id serves as the view type; any
     * other type goes to unsupportedViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder = when (viewType) {
        R.layout.item_comparison -> ViewHolder(parent.inflate(viewType))
        else -> unsupportedViewType(viewType)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        // Items that are not a ComparisonsItem are skipped, so the cast to ViewHolder only runs
        // for comparison items.
        if (item is ComparisonsItem) {
            (holder as ViewHolder).bind(item)
        }
    }

    inner class ViewHolder(itemView: View) :
        ItemsListAdapter.InnerItemViewHolder(itemView) {

        private val titleView: TextView = itemView.findViewById(R.id.title)
        private val countView: TextView = itemView.findViewById(R.id.neg_count)
        private val offersList: RecyclerView = itemView.findViewById(R.id.offers_list)
        private val imageView: ImageView = itemView.findViewById(R.id.image)

        private val debouncer = PopupMenuHolder()

        init {
            // The listener is set once per holder and reads item when the click happens instead of
            // capturing it, so it follows rebinding; a null item drops the click.
            itemView.setOnClickListener { (item as ComparisonsItem?)?.let { listener.onItemClick(it) } }

            offersList.apply {
                setHasFixedSize(true)
                layoutManager = GridLayoutManager(itemView.context, spanCount)
            }
        }

        fun bind(item: ComparisonsItem) {
            titleView.text = item.title
            countView.text = itemView.context.getString(R.string.negotiated_formatted, item.offersCount)
            offersList.apply {
                // Offers without an image are dropped, so 5 offers of which 2 lack images give 3
                // tiles; a new ImagesAdapter is built on every bind.
                val offers = item.offers.mapNotNull { it.image?.let { PhotoListItem.ImageItem(it) } }
                adapter = ImagesAdapter().apply { submitList(offers) }
                // Preview grid only: no further layout or scrolling
                suppressLayout(true)
            }
            imageView.setOnClickListener {
                debouncer.showPopup {
                    PopupMenu(itemView.context, imageView).apply {
                        // Menu item ids reuse the string resource ids so onMenuItemSelected can
                        // match on them; orders 0 and 3 put delete above share.
                        menu.add(1, R.string.delete, 0, R.string.delete)
                        menu.add(1, R.string.share, 3, R.string.share)
                        setOnMenuItemClickListener { menuItem -> onMenuItemSelected(item, menuItem) }
                    }
                }
            }
        }

        /**
         * Delete goes to onPrimaryAction and share to onSecondaryAction, returning true to mark
         * the click handled; other ids return false.
         */
        private fun onMenuItemSelected(offer: ComparisonsItem, menuItem: MenuItem): Boolean = when (menuItem.itemId) {
            R.string.delete -> {
                listener.onPrimaryAction(offer)
                true
            }
            R.string.share -> {
                listener.onSecondaryAction(offer)
                true
            }
            else -> false
        }
    }

    interface ComparisonsItemsAdapterListener {
        fun onPrimaryAction(item: ComparisonsItem)
        fun onSecondaryAction(item: ComparisonsItem)
        fun onItemClick(item: ComparisonsItem)
    }
}
