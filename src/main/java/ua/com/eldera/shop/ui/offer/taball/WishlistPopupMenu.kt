/*
 * Builds the wishlist popup anchored at an other-seller row's wish icon. It adds one entry per
 * wishlist, whose item id is that wishlist's id, and then adds a new-wishlist entry with id -11 in
 * group 1. A selection animates the icon only for existing wishlists, then sends WishlistAction
 * with the offer and the chosen id.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.Menu
import android.view.MenuItem
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.PopupMenu
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.ui.util.ext.requireContext
import ua.com.eldera.shop.ui.util.ext.requireResources

/**
 * Creates wishlist popup menu for each item of other sellers list.
 */
internal class WishlistPopupMenu(
    private val holder: TabAllItemsAdapter.OtherSellersViewHolder,
    private val wishlists: List<Wishlist>,
    private val adapter: TabAllItemsAdapter,
    private val offer: Offer
) : () -> PopupMenu {

    override fun invoke(): PopupMenu {
        val wishlistMenu = PopupMenu(holder.requireContext(), holder.binding.ivWish)
        wishlists.forEach {
            // Wishlist ids become menu item ids, so they must differ from -11 to be told apart
            // from the new-wishlist entry.
            wishlistMenu.menu.add(Menu.NONE, it.id, Menu.NONE, it.getFormattedTitle())
        }
        wishlistMenu.menu.add(1, -11, Menu.NONE, holder.requireResources().getString(R.string.wishlist_new))
        wishlistMenu.setOnMenuItemClickListener {
            onWishlistMenuItemClick(holder, adapter, offer, it)
        }
        return wishlistMenu
    }

    private companion object {

        /**
         * Triggers when user selects item in wishlist popup menu.
         */
        private fun onWishlistMenuItemClick(
            holder: TabAllItemsAdapter.OtherSellersViewHolder,
            adapter: TabAllItemsAdapter,
            offer: Offer,
            menuItem: MenuItem
        ): Boolean {
            // -11 marks the new-wishlist entry, so only real wishlists get the bounce and the
            // active icon right away.
            if (menuItem.itemId != -11) { // if not create wishlist
                holder.binding.ivWish.startAnimation(
                    AnimationUtils.loadAnimation(holder.requireContext(), R.anim.bigbounce)
                )
                holder.binding.ivWish.setImageResource(R.drawable.ic_offer_wishlist_active)
            }
            // The action is sent for every item, -11 included, and returning true marks the click
            // as consumed.
            adapter.listener.onItemEvent(TabAllItemsAdapter.WishlistAction(offer, menuItem.itemId))
            return true
        }
    }
}
