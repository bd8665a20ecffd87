/*
 * Shows the user's wishlists as cards, each with a default badge, title, offer count, a horizontal
 * strip of offer images and a menu button. Every bind resets the views and listeners for the
 * recycled holder. The click handlers read currentItem when they fire, so they act on whatever
 * item the holder holds at that moment. The card's menu is built on each tap from the wishlist's
 * id, href and offer ids, and choices are reported through WishlistsListener.
 */
package ua.com.eldera.shop.screen.wishlists

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.screen.orders.ImagesAdapter
import ua.com.eldera.shop.ui.adapter.itemnew.ItemViewHolder
import ua.com.eldera.shop.ui.adapter.itemnew.ItemsAdapterNew
import app.ui.views.PopupMenuHolder
import ua.com.eldera.shop.ui.util.ext.contextOf
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

class WishlistsAdapter(private val listener: WishlistsListener) : ItemsAdapterNew() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<*> {
        // There is a single row type, so viewType is ignored.
        return WishlistViewHolder(parent.inflate(R.layout.item_wishlists))
    }

    override fun onBindViewHolder(holder: ItemViewHolder<*>, position: Int) {
        // Only WishlistCollectionItem rows are bound, and other item types are left as they are.
        when (val item = getItem(position)) {
            is WishlistCollectionItem -> (holder as WishlistViewHolder).bind(item)
        }
    }

    inner class WishlistViewHolder(itemView: View) : InnerItemViewHolder<WishlistCollectionItem>(itemView) {
        private val defaultBadge: ImageView = itemView.findViewById(ViewIds.wishlistDefaultIcon)
        private val titleView: TextView = itemView.findViewById(ViewIds.wishlistTitle)
        private val totalOffersView: TextView = itemView.findViewById(ViewIds.wishlistTotalOffers)
        private val menuButton: ImageView = itemView.findViewById(ViewIds.wishlistMenu)
        private val offerImages: RecyclerView = itemView.findViewById(ViewIds.wishlistOfferImages)

        init {
            // These settings are made once per holder rather than on each bind, because the
            // strip's layout manager does not change.
            with(offerImages) {
                setHasFixedSize(true)
                isNestedScrollingEnabled = false
                layoutManager = LinearLayoutManager(contextOf(), RecyclerView.HORIZONTAL, false)
            }
        }

        private val debouncer = PopupMenuHolder()

        fun bind(item: WishlistCollectionItem) {
            itemView.setDebouncedClickListener {
                currentItem?.let { listener.onWishlistClick(it.wishlist) }
            }

            // A default list with id 0 gets no badge.
            defaultBadge.isVisible = item.wishlist.isDefault && item.wishlist.id != 0
            titleView.text = item.wishlist.formattedTitle
            // The count comes from offersIds, while the images come from offers, so the two can
            // differ.
            totalOffersView.text = contextOf().getString(R.string.wishlists_total_offers, item.wishlist.offersIds.size)

            val images = ArrayList<String>()
            // Offers without an image are skipped, so three offers with one null image give two
            // thumbnails.
            item.offers.forEach { it.image?.let(images::add) }
            offerImages.adapter = ImagesAdapter(images)
            // suppressLayout(true) blocks layout passes and scrolling in the strip.
            offerImages.suppressLayout(true)

            // The strip is hidden when offersIds is empty, even if offers holds entries.
            offerImages.isGone = item.wishlist.offersIds.isEmpty()

            menuButton.setDebouncedClickListener {
                // If the holder has no current item, the tap does nothing.
                currentItem?.let { boundItem ->
                    debouncer.showPopup {
                        val wishlist = boundItem.wishlist
                        PopupMenu(contextOf(), menuButton).apply {
                            with(menu) {
                                // A wishlist with id 0 gets only "edit"; for the others, share
                                // needs a non-empty href, move needs at least one offer, and
                                // delete is always added.
                                if (wishlist.id != 0) {
                                    if (wishlist.href.isNotEmpty()) {
                                        add(
                                            GROUP_ID_MY_LISTS_MENU_ITEMS,
                                            R.string.common_share,
                                            ORDER_SHARE_MENU_ITEM,
                                            contextOf().getString(R.string.common_share)
                                        )
                                    }
                                    if (wishlist.offersIds.isNotEmpty()) {
                                        add(
                                            GROUP_ID_MY_LISTS_MENU_ITEMS,
                                            R.string.wishlists_popup_move,
                                            ORDER_MOVE_MY_LIST_MENU_ITEM,
                                            contextOf().getString(R.string.wishlists_popup_move)
                                        )
                                    }
                                    add(
                                        GROUP_ID_MY_LISTS_MENU_ITEMS,
                                        R.string.wishlists_popup_delete,
                                        ORDER_REMOVE_MY_LIST_MENU_ITEM,
                                        contextOf().getString(R.string.wishlists_popup_delete)
                                    )
                                }
                                add(
                                    GROUP_ID_MY_LISTS_MENU_ITEMS,
                                    R.string.wishlists_popup_edit,
                                    ORDER_EDIT_MY_LIST_MENU_ITEM,
                                    contextOf().getString(R.string.wishlists_popup_edit)
                                )
                            }
                            // The click handler uses the wishlist captured when the menu was
                            // built, not a later rebind.
                            setOnMenuItemClickListener { menuItem ->
                                when (menuItem.itemId) {
                                    R.string.wishlists_popup_edit -> listener.onEditWishlist(wishlist)
                                    R.string.wishlists_popup_delete -> listener.onDeleteWishlist(wishlist)
                                    R.string.wishlists_popup_move -> listener.onMoveWishlist(wishlist.id)
                                    // Share is sent only while the holder still has an adapter
                                    // position, and the click counts as handled either way.
                                    R.string.common_share -> if (adapterPosition != RecyclerView.NO_POSITION) listener.onShareWishlist(wishlist.href)
                                    else -> return@setOnMenuItemClickListener false
                                }
                                // Returning true marks the click as handled; unknown ids return
                                // false.
                                true
                            }
                        }
                    }
                }
            }
        }
    }

    interface WishlistsListener {
        fun onWishlistClick(wishlist: Wishlist)
        fun onEditWishlist(wishlist: Wishlist)
        fun onShareWishlist(href: String)
        fun onDeleteWishlist(wishlist: Wishlist)
        fun onMoveWishlist(wishlistId: Int)
    }
}

/**
 * Share and move both use order 1, edit uses 2, and delete uses 4, so delete comes after edit.
 */
private const val GROUP_ID_MY_LISTS_MENU_ITEMS = 1

private const val ORDER_SHARE_MENU_ITEM = 1
private const val ORDER_MOVE_MY_LIST_MENU_ITEM = 1
private const val ORDER_EDIT_MY_LIST_MENU_ITEM = 2
private const val ORDER_REMOVE_MY_LIST_MENU_ITEM = 4
