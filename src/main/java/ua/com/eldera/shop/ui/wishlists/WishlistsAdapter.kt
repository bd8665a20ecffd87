/*
 * Shows each wishlist as a card with a title, an offer count, a grid preview of offer images and a
 * popup menu, and passes user actions to a WishlistActionListener. The adapter owns the set of
 * expanded wishlist ids. The view holder reads that set while binding to choose how many offers to
 * preview, and the toggle click adds to it and asks for that row to be rebound. Menu item ids
 * reuse string resource ids, so the menu built in createPopupMenu and the dispatch in
 * onPopupItemSelected must use the same constants.
 */
package ua.com.eldera.shop.ui.wishlists

import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemWishlistBinding
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.orders.OrdersAdapter
import ua.com.eldera.shop.ui.orders.PhotoListItem
import app.ui.views.PopupMenuHolder

/**
 * spanCount sets the preview grid's columns, and the two counts cap the preview images; for
 * example, with collapsedOffersCount 4 and a wishlist of 6 offers, 4 images are shown and the
 * toggle is visible.
 */
class WishlistsAdapter(private val listener: WishlistActionListener,
                       private val spanCount: Int,
                       private var collapsedOffersCount: Int,
                       private var expandedOffersCount: Int) : ItemsListAdapter() {

    /**
     * Ids of wishlists switched to the larger preview; this private list is only ever added to, so
     * once expanded a wishlist stays expanded for the adapter's lifetime.
     */
    private val expandedWishlistIds = mutableListOf<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
            WishlistViewHolder(parent.inflateView(R.layout.item_wishlist))

    /**
     * The cast assumes every item in the list is a WishlistItem; any other item type throws
     * ClassCastException here.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        (holder as WishlistViewHolder).bindWishlist(getItem(position) as WishlistItem)
    }

    inner class WishlistViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemWishlistBinding.bind(itemView)
        private val clickDebouncer = PopupMenuHolder()

        init {
            with(binding) {
                // Set once per holder because holders are reused across binds; only the nested
                // adapter is replaced on each bind.
                list.layoutManager = GridLayoutManager(context, spanCount)
            }
        }

        fun bindWishlist(item: WishlistItem) {
            // Tapping anywhere on the card opens the wishlist's offers with type "show_all".
            itemView.setOnDebouncedClickListener { onShowAllClick(this, this@WishlistsAdapter, it) }
            with(binding) {
                // Id 0 hides the default badge even when the default flag is set; the same id also
                // strips share, clear and delete from the menu.
                ivDefault.isVisible = item.wishlist.isDefaultSet() && item.wishlist.id != 0
                titleText.text = item.wishlist.getFormattedTitle()
                subtitleText.text = context.getString(R.string.format_wishlist_offers_count, item.wishlist.offersIds.size)
                val isExpanded = expandedWishlistIds.contains(item.wishlist.id)
                tvShowOffers.text = context.getString(when (isExpanded) {
                    true -> R.string.wishlist_hide_all
                    false -> R.string.wishlist_show_all
                })
                // The toggle shows only when offers exceed the active cap; with an expanded cap of
                // 8 and exactly 8 offers, all 8 are shown and the toggle is hidden.
                val offers = when (isExpanded) {
                    true -> {
                        tvShowOffers.isVisible = item.wishlist.offers.size > expandedOffersCount
                        item.wishlist.offers.take(expandedOffersCount)
                    }
                    false -> {
                        tvShowOffers.isVisible = item.wishlist.offers.size > collapsedOffersCount
                        item.wishlist.offers.take(collapsedOffersCount)
                    }
                }
                // Offers without an image are dropped, so the grid can show fewer than the cap;
                // any status other than the three listed marks its image with the flag.
                val imageItems = offers.mapNotNull { offer ->
                    offer.image?.let {
                        PhotoListItem.ImageItem(it,
                                with(offer.status) {
                                    this != "available" && this != "call" && this != "limited"
                                })
                    }
                }
                with(list) {
                    setHasFixedSize(true)
                    // A fresh OrdersAdapter is created on every bind, so no preview state carries
                    // over between wishlists that reuse this holder.
                    val adapter = OrdersAdapter()
                    adapter.submitList(imageItems)
                    this.adapter = adapter
                    // Hidden only when there are no offers at all; if every offer lacks an image,
                    // the grid stays visible but empty.
                    isVisible = item.wishlist.offers.isNotEmpty()
                    // Blocks layout passes and scrolling on the nested grid, so it acts as a
                    // static preview inside the card.
                    suppressLayout(true)
                }
                tvShowOffers.setOnClickListener { onOffersToggleClick(this@WishlistViewHolder, this@WishlistsAdapter, it) }
                ivMenu.setOnDebouncedClickListener { onMenuIconClick(this@WishlistViewHolder, this@WishlistsAdapter, it) }
            }
        }

        private fun onMenuIconClick(holder: WishlistViewHolder, adapter: WishlistsAdapter, view: View) {
            // The item is looked up at click time, and the click does nothing if the holder is no
            // longer bound to one.
            val item = holder.getItem() as WishlistItem? ?: return
            holder.clickDebouncer.showPopup { createPopupMenu(item, holder, adapter) }
        }

        private fun createPopupMenu(item: WishlistItem, holder: WishlistViewHolder, adapter: WishlistsAdapter): PopupMenu {
            return PopupMenu(holder.context, holder.binding.ivMenu).apply {
                val wishlist = item.wishlist
                // menu item ids are the ids of their title strings
                if (wishlist.id != 0) {
                    if (wishlist.href.isNotEmpty())
                        // Order values put share and clear-all at 1, rename at 2 and delete at 4.
                        menu.add(1, R.string.wishlist_share, 1, holder.context.getString(R.string.wishlist_share))
                    if (wishlist.offersIds.isNotEmpty())
                        menu.add(1, R.string.wishlist_remove_all_offers, 1, holder.context.getString(R.string.wishlist_remove_all_offers))
                    menu.add(1, R.string.prompt_wishlist_delete, 4, holder.context.getString(R.string.prompt_wishlist_delete))
                }
                menu.add(1, R.string.prompt_wishlist_rename, 2, holder.context.getString(R.string.prompt_wishlist_rename))
                setOnMenuItemClickListener { onPopupItemSelected(adapter, wishlist, holder, it) }
            }
        }

        private fun onPopupItemSelected(adapter: WishlistsAdapter, wishlist: Wishlist, holder: WishlistViewHolder, menuItem: MenuItem): Boolean {
            return when (menuItem.itemId) {
                R.string.wishlist_share -> {
                    // Only share checks that the holder still has an adapter position; the other
                    // actions call the listener unconditionally.
                    if (holder.absoluteAdapterPosition != RecyclerView.NO_POSITION) {
                        adapter.listener.onShareWishlist(wishlist)
                    }
                    true
                }
                R.string.prompt_wishlist_rename -> {
                    adapter.listener.onEditWishlist(wishlist)
                    true
                }
                R.string.wishlist_remove_all_offers -> {
                    adapter.listener.onClearOffers(wishlist.id)
                    true
                }
                R.string.prompt_wishlist_delete -> {
                    adapter.listener.onDeleteWishlist(wishlist)
                    true
                }
                else -> false
            }
        }

        private fun onShowAllClick(holder: WishlistViewHolder, adapter: WishlistsAdapter, view: View) {
            val item = holder.getItem() as WishlistItem? ?: return
            adapter.listener.onShowOffers(item.wishlist, "show_all")
        }

        private fun onOffersToggleClick(holder: WishlistViewHolder, adapter: WishlistsAdapter, view: View) {
            val item = holder.getItem() as WishlistItem? ?: return
            // A tap on an already expanded wishlist does not collapse it; it hands off to the
            // listener with type "list".
            if (adapter.expandedWishlistIds.contains(item.wishlist.id)) {
                adapter.listener.onShowOffers(item.wishlist, "list")
            } else {
                adapter.expandedWishlistIds.add(item.wishlist.id)
                // The rebind makes bindWishlist pick up the expanded cap and the "hide all" label.
                adapter.notifyItemChanged(holder.absoluteAdapterPosition)
            }
        }
    }

    /**
     * onShowOffers receives "show_all" from a card tap and "list" from a toggle tap on an expanded
     * wishlist.
     */
    interface WishlistActionListener {
        fun onEditWishlist(wishlist: Wishlist)

        fun onShareWishlist(wishlist: Wishlist)

        fun onDeleteWishlist(wishlist: Wishlist)

        fun onClearOffers(id: Int)

        fun onShowOffers(wishlist: Wishlist, type: String)
    }
}
