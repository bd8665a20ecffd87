/*
 * Shows wishlists as cards with a title, an offer count, a default marker and a small grid of
 * offer images that can be expanded in place. Expansion is tracked by wishlist id in the adapter,
 * not in the holder, so it carries over when holders are recycled and rebound. Card taps, the
 * show-offers link and a popup menu send actions to WishlistActionListener. Each handler reads the
 * holder's item through getItem() at click time.
 */
package ua.com.eldera.shop.ui.wishlists

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.WishlistItemBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.orders.ImagesAdapter
import ua.com.eldera.shop.ui.orders.PhotoListItem
import app.ui.views.PopupMenuHolder
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

class WishlistsItemsAdapter(
    private val listener: WishlistActionListener, private val spanCount: Int,
    private var collapsedOffersCount: Int, private var expandedOffersCount: Int
) : ItemsListAdapter() {
    /**
     * Ids of wishlists that preview expandedOffersCount offers instead of collapsedOffersCount.
     * The contains check before add keeps ids unique. Nothing removes ids, so a wishlist stays
     * expanded for the adapter's lifetime.
     */
    private val expandedWishlistIds = arrayListOf<Int>()

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        WishlistViewHolder(parent.inflate(R.layout.wishlist_item))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        (holder as WishlistViewHolder).bind(getItem(position) as WishlistItem)
    }

    inner class WishlistViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = WishlistItemBinding.bind(itemView)
        private val popupMenuController = PopupMenuHolder()

        init {
            // The layout manager is set once per holder because spanCount is fixed for the whole
            // adapter.
            binding.rvOffers.layoutManager = GridLayoutManager(context, spanCount)
        }

        fun bind(item: WishlistItem) {
            itemView.setDebouncedClickListener {
                (getItem() as WishlistItem?)?.let { listener.onOffersClicked(it.wishlist, "show_all") }
            }
            // Id 0 never shows the default marker, even when isDefaultSet() is true.
            binding.ivDefault.isVisible = item.wishlist.isDefaultSet() && item.wishlist.id != 0
            binding.tvTitle.text = item.wishlist.formattedTitle
            binding.tvOffersCount.text = context.getString(R.string.wishlist_offers_count, item.wishlist.offersIds.size)

            // Example: with collapsedOffersCount 4 and 6 offers, 4 images are taken and the link
            // shows. With expandedOffersCount 8, all 6 are taken and the link hides.
            val offers = if (expandedWishlistIds.contains(item.wishlist.id)) {
                // In the expanded state this link opens the full list rather than collapsing the
                // preview.
                binding.tvShowOffers.text = context.getString(R.string.hide_offers)
                binding.tvShowOffers.isVisible = item.wishlist.offers.size > expandedOffersCount
                item.wishlist.offers.take(expandedOffersCount)
            } else {
                binding.tvShowOffers.text = context.getString(R.string.show_offers)
                binding.tvShowOffers.isVisible = item.wishlist.offers.size > collapsedOffersCount
                item.wishlist.offers.take(collapsedOffersCount)
            }
            // Offers without an image are dropped, so the grid can show fewer images than were
            // taken. Any status other than the three listed marks the image unavailable.
            val offerItems = offers.mapNotNull {
                val unvailable = it.status != "available" && it.status != "call" && it.status != "limited"
                PhotoListItem.ImageItem(it.image ?: return@mapNotNull null, unvailable)
            }
            binding.rvOffers.setHasFixedSize(true)
            // A new ImagesAdapter is built on every bind, so no image state is kept between binds.
            binding.rvOffers.adapter = ImagesAdapter().apply { submitList(offerItems) }
            binding.rvOffers.isVisible = item.wishlist.offers.isNotEmpty()
            // Suppressing layout and scroll calls keeps the nested grid a static preview inside
            // the card.
            binding.rvOffers.suppressLayout(true)
            // The first tap expands the offers preview, a tap on an expanded wishlist opens the full list
            binding.tvShowOffers.setOnClickListener {
                (getItem() as WishlistItem?)?.let {
                    if (expandedWishlistIds.contains(it.wishlist.id)) {
                        listener.onOffersClicked(it.wishlist, "list")
                    } else {
                        expandedWishlistIds.add(it.wishlist.id)
                        // Rebinding this position makes bind take the expanded branch for this
                        // wishlist.
                        notifyItemChanged(absoluteAdapterPosition)
                    }
                }
            }

            binding.ivMenu.setDebouncedClickListener {
                (getItem() as WishlistItem?)?.let { currentItem ->
                   popupMenuController.showPopup {
                        val wishlist = currentItem.wishlist
                        val menu = PopupMenu(context, binding.ivMenu)
                        // Wishlist id 0 gets only Rename. Delete also requires a non-empty href,
                        // and Copy requires at least one offer id.
                        if (wishlist.id != 0) {
                            if (currentItem.wishlist.href.isNotEmpty()) {
                                menu.menu.add(1, R.string.menu_delete, 1, context.getString(R.string.menu_delete))
                            }
                            if (currentItem.wishlist.offersIds.isNotEmpty()) {
                                menu.menu.add(1, R.string.menu_copy, 1, context.getString(R.string.menu_copy))
                            }
                            menu.menu.add(1, R.string.menu_move, 4, context.getString(R.string.menu_move))
                        }
                        menu.menu.add(1, R.string.menu_rename, 2, context.getString(R.string.menu_rename))
                        menu.setOnMenuItemClickListener {
                            when (it.itemId) {
                                R.string.menu_rename -> listener.onWishlistRenamed(wishlist)
                                R.string.menu_delete -> {
                                    // Delete is ignored once the holder no longer has an adapter
                                    // position, for example after it was removed while the menu
                                    // was open.
                                    if (absoluteAdapterPosition != RecyclerView.NO_POSITION) {
                                        listener.onWishlistRemoved(wishlist)
                                    }
                                }
                                R.string.menu_move -> listener.onWishlistMoved(wishlist)
                                // Copy passes only the id, unlike the other actions, which pass
                                // the whole wishlist.
                                R.string.menu_copy -> listener.onWishlistIdAction(wishlist.id)
                                else -> return@setOnMenuItemClickListener false
                            }
                            return@setOnMenuItemClickListener true
                        }
                        menu
                    }
                }
            }
        }
    }

    /**
     * Callbacks the host implements to carry out wishlist actions. section tells onOffersClicked
     * which control triggered it: "show_all" for a card tap, "list" for the link on an expanded
     * card.
     */
    interface WishlistActionListener {
        fun onWishlistRenamed(wishlist: Wishlist)
        fun onWishlistRemoved(wishlist: Wishlist)
        fun onWishlistMoved(wishlist: Wishlist)
        fun onOffersClicked(wishlist: Wishlist, section: String?)
        fun onWishlistIdAction(wishlistId: Int)
    }
}
