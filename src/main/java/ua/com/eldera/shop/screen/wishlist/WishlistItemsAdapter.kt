/*
 * Shows the offers in a wishlist by reusing OffersItemsAdapter. For the OFFER view type it
 * inflates a wishlist layout picked by photosLimit, and it binds WishlistItem entries through
 * WishlistOfferViewHolder. That holder adds a popup with move and delete actions, which it
 * forwards to Listener. setItems diffs the old and new lists by id and refills the shared items
 * list before it sends the updates.
 */
package ua.com.eldera.shop.screen.wishlist

import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.adapter.AdapterItem2
import ua.com.eldera.shop.ui.adapter.OffersItemsAdapter
import ua.com.eldera.shop.ui.adapter.ViewType
import app.ui.views.PopupMenuHolder
import ua.com.eldera.shop.utils.exts.throwUnknownPhotosLimit
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

class WishlistItemsAdapter constructor(listener: Listener) : OffersItemsAdapter(listener) {

    val listener: Listener = listener

    override fun setItems(newItems: List<AdapterItem2>) {
        // The diff has to run before items is cleared, because DiffCallback reads the same items
        // list by reference and calculateDiff runs synchronously here.
        val diff = DiffUtil.calculateDiff(DiffCallback(items, newItems))

        items.clear()
        items.addAll(newItems)

        diff.dispatchUpdatesTo(this)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Positions that don't hold a WishlistItem are not bound by this method.
        if (item is WishlistItem) {
            (holder as WishlistOfferViewHolder).bind(item)
            holder.listener = this.listener
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ViewType.OFFER.ordinal) {
            // Maps photosLimit to a layout: 0 gives the list layout, 1 the single big photo and 2
            // the gallery. Any other value goes to throwUnknownPhotosLimit.
            val layoutId = when (photosLimit) {
                0 -> R.layout.item_wishlist_offer_list
                1 -> R.layout.item_wishlist_offer_big_one
                2 -> R.layout.item_wishlist_offer_gallery
                else -> photosLimit.throwUnknownPhotosLimit()
            }

            WishlistOfferViewHolder(parent.inflate(layoutId))
        } else super.onCreateViewHolder(parent, viewType)
    }

    private class DiffCallback(
        private val oldItems: List<AdapterItem2>,
        private val newItems: List<AdapterItem2>
    ) : DiffUtil.Callback() {
        override fun getOldListSize() = oldItems.size
        override fun getNewListSize() = newItems.size
        /**
         * Items are matched by id(). For example, old [id 1, id 2] and new [id 2] dispatch a
         * removal for id 1 and keep id 2.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldItems[oldItemPosition].id() == newItems[newItemPosition].id()
        /**
         * Returning false means every item matched by id gets a change notification on each
         * setItems, so it is rebound even if nothing changed.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = false
    }

    inner class WishlistOfferViewHolder(itemView: View) : OfferViewHolder(itemView) {

        private val menuLayout = itemView.findViewById<FrameLayout>(R.id.item_wishlist_offer_fl_menu)
        private val menuController = PopupMenuHolder()

        fun bind(wishlistItem: WishlistItem) {
            super.bind(wishlistItem.offerItem, null)

            // INVISIBLE hides the wish toggle but keeps its space in the layout.
            wishContainer.visibility = View.INVISIBLE
            menuLayout.isVisible = wishlistItem.showMenu
            menuLayout.setDebouncedClickListener {
                // The PopupMenu is built on each click inside the lambda, which returns it to
                // PopupMenuHolder, so it reflects the canMove and showMenu bound at that time.
                menuController.showPopup {
                    val menu = PopupMenu(context, menuLayout)
                    with(menu.menu) {
                        // Menu item ids reuse the string resource ids, which lets the click
                        // handler tell the two actions apart. Move appears only when canMove is
                        // set, and delete always appears.
                        if (wishlistItem.canMove)
                            add(Menu.FIRST, R.string.wishlists_popup_move_offer, 0, context.getString(R.string.wishlists_popup_move_offer))
                        add(Menu.FIRST, R.string.wishlists_popup_delete_offer, 1, context.getString(R.string.wishlists_popup_delete_offer))
                    }
                    menu.setOnMenuItemClickListener {
                        when (it.itemId) {
                            R.string.wishlists_popup_delete_offer -> {
                                // adapterPosition is read at click time, not at bind time. Nothing
                                // is called if offerItem is null.
                                offerItem?.run { this@WishlistItemsAdapter.listener.onDeleteOffer(adapterPosition, offer) }
                                true
                            }

                            R.string.wishlists_popup_move_offer -> {
                                offerItem?.run { this@WishlistItemsAdapter.listener.onMoveOffer(offer.id) }
                                true
                            }

                            else -> false
                        }
                    }

                    menu
                }
            }
        }
    }

    /**
     * Extends OffersListener with the two wishlist actions that the popup menu triggers.
     */
    interface Listener : OffersListener {
        fun onDeleteOffer(position: Int, item: Offer)
        fun onMoveOffer(id: Int)
    }
}
