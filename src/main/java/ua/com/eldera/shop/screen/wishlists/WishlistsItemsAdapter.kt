/*
 * Shows wishlists as RecyclerView rows, each with a title, offer count, default badge, a grid of
 * offer images, an offers button and a popup menu. The adapter keeps the current items and a list
 * of expanded wishlist ids, and each bind reads both to choose how many images a row shows and
 * what its button says. Pressing the button on a collapsed row records its id and rebinds that
 * row. Pressing it on an expanded row opens the wishlist instead. Open, edit, delete, share and
 * move are only passed on to WishlistActionListener, and the adapter never changes a Wishlist
 * itself.
 */
package ua.com.eldera.shop.screen.wishlists

import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.screen.orders.ImagesAdapter
import app.ui.views.PopupMenuHolder
import ua.com.eldera.shop.ui.util.ext.contextOf
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

/**
 * spanCount sets the column count of every row's image grid. The two limits cap how many images a
 * row shows while collapsed and while expanded.
 */
class WishlistsItemsAdapter(
    private val listener: WishlistActionListener,
    private val spanCount: Int,
    private var collapsedOffersLimit: Int,
    private var expandedOffersLimit: Int,
) :
    RecyclerView.Adapter<WishlistsItemsAdapter.WishlistViewHolder>() {
    private val items = mutableListOf<WishlistItem>()

    /**
     * Ids are only ever added here and are not cleared by updateItems, so an expanded wishlist
     * stays expanded across refreshes as long as its id is unchanged.
     */
    private val expandedIds = mutableListOf<Int>()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WishlistViewHolder =
        WishlistViewHolder(parent.inflate(R.layout.item_wishlists))

    override fun onBindViewHolder(holder: WishlistViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Replaces the whole list and redraws every row, with no diffing, so rows rebind and no item
     * animations run.
     */
    fun updateItems(newItems: List<WishlistItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    inner class WishlistViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val defaultBadge = itemView.findViewById<ImageView>(ViewIds.item_wishlists_default)
        private val title = itemView.findViewById<TextView>(ViewIds.item_wishlists_title)
        private val totalOffers = itemView.findViewById<TextView>(ViewIds.item_wishlists_total_offers)
        private val menuView = itemView.findViewById<ImageView>(ViewIds.item_wishlists_menu)
        private val offersList = itemView.findViewById<RecyclerView>(ViewIds.item_wishlists_offers)
        private val showOffersButton = itemView.findViewById<Button>(ViewIds.item_wishlists_show_offers)

        private val viewPool = PopupMenuHolder()

        init {
            // Set once per holder because the span count is fixed for the adapter's lifetime.
            offersList.layoutManager = GridLayoutManager(contextOf(), spanCount)
        }

        fun bind(item: WishlistItem) {
            // The item is looked up again when the click happens rather than captured here,
            // because a recycled holder may by then show another position.
            itemView.setDebouncedClickListener {
                getItemAtPosition()?.let { listener.openWishlist(it.wishlist, "show_all") }
            }
            val isDefault = item.wishlist.isDefault
            // A wishlist with id 0 never gets the badge, even when it is the default one.
            defaultBadge.isVisible = isDefault && item.wishlist.id != 0
            title.text = item.wishlist.formattedTitle
            totalOffers.text =
                contextOf().getString(R.string.wishlists_total_offers, item.wishlist.offersIds.size)

            val imagesUrls: List<String>
            // Example: with collapsedOffersLimit 4 and 6 offers all having images, a collapsed row
            // shows 4 images and a visible button. Button visibility counts every offer, but
            // images skip offers without one, so 6 offers of which 3 have images show 3 images
            // with the button still visible.
            if (expandedIds.contains(item.wishlist.id)) {
                showOffersButton.text = contextOf().getString(R.string.orders_show_all_offers)
                showOffersButton.isVisible =
                    item.wishlist.offers.size > expandedOffersLimit
                imagesUrls = item.wishlist.offers.mapNotNull { it.image }.take(expandedOffersLimit)
            } else {
                showOffersButton.text = contextOf().getString(R.string.orders_show_offers)
                showOffersButton.isVisible = item.wishlist.offers.size > collapsedOffersLimit
                imagesUrls = item.wishlist.offers.mapNotNull { it.image }.take(collapsedOffersLimit)
            }

            // Images of offers that are not available for purchase
            val imagesCount =
                item.wishlist.offers
                    .filter { it.status != "available" && it.status != "call" && it.status != "limited" }
                    .mapNotNull { it.image }
            offersList.setHasFixedSize(true)
            // The second argument is a list of image URLs, not a number, despite its name.
            offersList.adapter = ImagesAdapter(imagesUrls, imagesCount)
            offersList.isVisible = item.wishlist.offers.isNotEmpty()
            // Freezes layout and scrolling of the inner grid, so it serves only as a preview
            // inside the row.
            offersList.suppressLayout(true)

            showOffersButton.setOnClickListener { onOffersButtonClick(this, it) }

            menuView.setDebouncedClickListener {
                getItemAtPosition()?.let { i ->
                    val wishlist = i.wishlist
                    // The menu is rebuilt on each click from the wishlist at the holder's current
                    // position. Item ids are string resource ids, which onMenuItemSelected matches
                    // against.
                    viewPool.showPopup {
                        PopupMenu(contextOf(), menuView).apply {
                            // For id 0, only Edit is added. Otherwise Share needs a non-empty href
                            // and Move needs at least one offer id. The order values put Share and
                            // Move first, then Edit, then Delete.
                            if (wishlist.id != 0) {
                                if (wishlist.href.isNotEmpty()) {
                                    menu.add(
                                        1,
                                        R.string.common_share,
                                        1,
                                        contextOf().getString(R.string.common_share)
                                    )
                                }

                                if (wishlist.offersIds.isNotEmpty()) {
                                    menu.add(
                                        1,
                                        R.string.wishlists_popup_move,
                                        1,
                                        contextOf().getString(R.string.wishlists_popup_move)
                                    )
                                }
                                menu.add(
                                    1,
                                    R.string.wishlists_popup_delete,
                                    4,
                                    contextOf().getString(R.string.wishlists_popup_delete)
                                )
                            }
                            menu.add(
                                1,
                                R.string.wishlists_popup_edit,
                                2,
                                contextOf().getString(R.string.wishlists_popup_edit)
                            )
                            setOnMenuItemClickListener { onMenuItemSelected(wishlist, this@WishlistViewHolder, it) }
                        }
                    }
                }
            }
        }


        /**
         * An already expanded row opens the wishlist with "list". A collapsed row notifies the
         * listener first, then records its id and rebinds only that row, which then takes the
         * expanded branch in bind.
         */
        private fun onOffersButtonClick(holder: WishlistViewHolder, view: View) {
            holder.getItemAtPosition()?.let { item ->
                if (expandedIds.contains(item.wishlist.id))
                    listener.openWishlist(item.wishlist, "list")
                else {
                    listener.onExpandedChanged()
                    expandedIds.add(item.wishlist.id)
                    notifyItemChanged(holder.absoluteAdapterPosition)
                }
            }
        }

        private fun onMenuItemSelected(wishlist: Wishlist, holder: WishlistViewHolder, item: MenuItem): Boolean {
            return when (item.itemId) {
                R.string.wishlists_popup_edit -> {
                    listener.editWishlist(wishlist)
                    true
                }

                R.string.wishlists_popup_delete -> {
                    listener.deleteWishlist(wishlist)
                    true
                }

                R.string.common_share -> {
                    // Share is skipped for a holder that no longer has a position, while the other
                    // actions run regardless and still report the item as handled.
                    if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                        listener.shareWishlist(wishlist)
                    }
                    true
                }

                R.string.wishlists_popup_move -> {
                    listener.moveWishlist(wishlist.id)
                    true
                }

                else -> false
            }
        }

        /**
         * Returns null while the holder is unbound or pending removal, so callers ignore clicks on
         * rows that are leaving the list.
         */
        private fun getItemAtPosition(): WishlistItem? {
            val adapterPosition = absoluteAdapterPosition
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return null
            }
            return items[adapterPosition]
        }
    }

    /**
     * openWishlist receives "show_all" from a tap on the row and "list" from the button of an
     * expanded row.
     */
    interface WishlistActionListener {
        fun openWishlist(wishlist: Wishlist, action: String)
        fun deleteWishlist(wishlist: Wishlist)
        fun editWishlist(wishlist: Wishlist)
        fun shareWishlist(wishlist: Wishlist)
        fun moveWishlist(id: Int)
        fun onExpandedChanged()
    }
}
