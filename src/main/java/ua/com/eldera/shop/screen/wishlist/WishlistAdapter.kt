/*
 * Shows the offers of one wishlist in a RecyclerView. It reuses OffersItemsAdapter for other view
 * types and adds its own holder for offer rows. setItems diffs the shared items list against the
 * new one by id, replaces its contents, then dispatches the changes. onCreateViewHolder picks one
 * of three offer layouts from layoutType(), and onBindViewHolder binds WishlistOfferItem rows. For
 * non-owners, each row opens a popup that reports move and delete choices through
 * WishlistListener.
 */
package ua.com.eldera.shop.screen.wishlist

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.OffersItemsAdapter
import ua.com.eldera.shop.ui.adapter.ViewType
import app.ui.views.PopupMenuHolder
import ua.com.eldera.shop.utils.exts.checkLayoutType
import ua.com.eldera.shop.ui.util.ext.contextOf
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

class WishlistAdapter(val listener: WishlistListener) : OffersItemsAdapter(listener) {

    override fun setItems(newItems: List<AdapterItem>) {
        // calculateDiff runs synchronously and reads the live items list, so it has to finish
        // before items is cleared below.
        val diffResult = DiffUtil.calculateDiff(ItemsDiffCallback(items, newItems))

        items.clear()
        items.addAll(newItems)

        // Dispatching after the swap keeps the adapter's item count in line with the notifications
        // RecyclerView receives.
        diffResult.dispatchUpdatesTo(this)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only WishlistOfferItem rows are bound here, so any other item at this position gets no
        // binding from this method.
        when (val item = items[position]) {
            is WishlistOfferItem -> {
                // The cast holds only when a WishlistOfferItem is created through the
                // ViewType.OFFER branch, the only branch that builds a WishlistOfferViewHolder.
                val offerHolder = holder as WishlistOfferViewHolder
                offerHolder.bind(item)
                offerHolder.setListener(listener)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when {
        viewType == ViewType.OFFER.ordinal -> {
            // Values 0, 1 and 2 choose the list, big and gallery layouts; any other value goes to
            // checkLayoutType, and its result is used as the layout id.
            val viewId = when (layoutType()) {
                0 -> R.layout.item_wishlist_offer_list
                1 -> R.layout.item_wishlist_offer_big_one
                2 -> R.layout.item_wishlist_offer_gallery
                else -> checkLayoutType(layoutType())
            }
            WishlistOfferViewHolder(parent.inflate(viewId))
        }
        else -> super.onCreateViewHolder(parent, viewType)
    }

    inner class WishlistOfferViewHolder(itemView: View) : OfferViewHolder(itemView) {

        private val myListsMenu: FrameLayout = itemView.findViewById(R.id.item_wishlist_offer_fl_menu)

        /**
         * showPopup receives a lambda that builds and returns the PopupMenu to show.
         */
        private val debouncer = PopupMenuHolder()

        fun bind(wishlistItem: WishlistOfferItem) {
            bindOffer(wishlistItem.offerItem)
            val isWishlistOwner = wishlistItem.isWishlistOwner
            // The owner sees the wishlist button and no menu, while others see the menu instead;
            // isInvisible keeps the button's space, but isGone removes the menu's.
            wishlistButton.isInvisible = !isWishlistOwner
            myListsMenu.isGone = isWishlistOwner
            myListsMenu.setDebouncedClickListener {
                debouncer.showPopup {
                    val popupWindow = PopupMenu(contextOf(), myListsMenu).apply {
                        with(menu) {
                            // Authorization is checked each time the menu opens, not at bind time,
                            // so "move" appears only for a signed-in user.
                            val isUserAuthorized = UserManager.instance.isUserAuthorized()
                            if (isUserAuthorized) {
                                // The string resource id doubles as the menu item id, and the
                                // click listener below dispatches on it.
                                add(
                                    GROUP_ID_OFFER_MENU_ITEMS,
                                    R.string.wishlists_popup_move_offer,
                                    ORDER_MOVE_OFFER_MENU_ITEM,
                                    contextOf().getString(R.string.wishlists_popup_move_offer)
                                )
                            }
                            add(
                                GROUP_ID_OFFER_MENU_ITEMS,
                                R.string.wishlists_popup_delete_offer,
                                ORDER_REMOVE_OFFER_MENU_ITEM,
                                contextOf().getString(R.string.wishlists_popup_delete_offer)
                            )
                        }
                    }
                    popupWindow.setOnMenuItemClickListener { item ->
                        when (item.itemId) {
                            // Reads offerItem at click time, so a null offer skips the callback,
                            // although the click is still reported as handled.
                            R.string.wishlists_popup_delete_offer -> offerItem?.let { listener.onDeleteOffer(adapterPosition, it.offer) }
                            R.string.wishlists_popup_move_offer -> offerItem?.let { listener.onMoveOffer(it.offer.id) }
                            else -> return@setOnMenuItemClickListener false
                        }
                        // Returning true marks the click as consumed; unknown ids return false
                        // above.
                        true
                    }
                    popupWindow
                }
            }
        }
    }

    interface WishlistListener : OfferActionListener {
        fun onMoveOffer(offerId: Int)
        fun onDeleteOffer(position: Int, offer: Offer)
    }

    private class ItemsDiffCallback(
        private val old: List<AdapterItem>,
        private val new: List<AdapterItem>
    ) : DiffUtil.Callback() {

        override fun getOldListSize() = old.size
        override fun getNewListSize() = new.size
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            old[oldItemPosition].id() == new[newItemPosition].id()

        // Contents are always treated as changed, so matching items are rebound
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = false
    }
}

/**
 * Order 0 for move and 1 for delete puts move first when both items are shown.
 */
private const val GROUP_ID_OFFER_MENU_ITEMS = 1
private const val ORDER_MOVE_OFFER_MENU_ITEM = 0
private const val ORDER_REMOVE_OFFER_MENU_ITEM = 1
