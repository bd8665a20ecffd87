/*
 * Shows recently viewed offers and picks a view holder by layout. The grid and list layouts get a
 * popup with only a remove-from-recent action, and the default layout gets a popup with wishlist,
 * comparison and remove actions. Binding flows from onBindViewHolder to bindHolder, then to
 * ViewHolder.bindItem, and finally to OfferViewHolder.bind. Every menu action is forwarded to the
 * RecentItemsListener passed to the constructor, which adds onRemoveRecent to OfferListener.
 */
package ua.com.eldera.shop.ui.recent

import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.PopupMenu
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.repository.ComparisonsRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferItem
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferViewHolder
import ua.com.eldera.shop.util.ext.hasKnownStatus
import app.ui.views.PopupMenuHolder

class RecentItemsAdapter(private val listener: RecentItemsListener) : ItemsListAdapter() {

    /**
     * This is the shared base for both holder kinds. It gives OfferViewHolder the adapter's
     * getItem lookup and the same listener the menus use.
     */
    abstract inner class ViewHolder(itemView: View) : OfferViewHolder(itemView, this@RecentItemsAdapter::getItem, listener) {

        open fun bindItem(item: OfferItem) {
            val offer = item.offer

            // The position passed is the one stored on the OfferItem, not the holder's adapter
            // position.
            super.bind(offer, null, item.position)
        }
    }

    inner class BasicMenuViewHolder(itemView: View) : ViewHolder(itemView) {
        /**
         * The view with id image is both the menu button and the anchor the popup is shown
         * against.
         */
        private val imageView: ImageView = itemView.findViewById(R.id.image)

        private val clickGuard = PopupMenuHolder()

        private fun onMenuClick(holder: BasicMenuViewHolder, adapter: RecentItemsAdapter, view: View) {
            // Does nothing when the holder has no OfferItem bound yet.
            val offer = (holder.item as OfferItem?)?.offer ?: return

            // The menu is built inside the lambda, so it is created from the offer current at
            // click time rather than at bind time.
            clickGuard.showPopup { buildMenu(holder, adapter, offer) }
        }

        private fun buildMenu(holder: BasicMenuViewHolder, adapter: RecentItemsAdapter, offer: Offer): PopupMenu = PopupMenu(
            holder.context,
            holder.imageView
        ).apply {
            // The string resource id doubles as the menu item id and its title, which is why the
            // click handler matches on R.string ids.
            menu.add(0, R.string.other_drop_from_recent_viewed, 0, R.string.other_drop_from_recent_viewed)

            setOnMenuItemClickListener { item -> adapter.handleBasicMenuItem(offer, item) }
        }

        /**
         * Returning true marks the click as consumed. Any other id returns false.
         */
        private fun RecentItemsAdapter.handleBasicMenuItem(offer: Offer, item: MenuItem): Boolean = when (item.itemId) {
            R.string.other_drop_from_recent_viewed -> {
                listener.onRemoveRecent(offer)

                true
            }
            else -> false
        }

        override fun bindItem(item: OfferItem) {
            super.bindItem(item)

            // This is set on every bind because holders are recycled between items.
            imageView.visibility = View.VISIBLE
            imageView.setOnClickListener { view -> onMenuClick(this, this@RecentItemsAdapter, view) }
        }
    }

    inner class FullMenuViewHolder(itemView: View) : ViewHolder(itemView) {
        private val imageView: ImageView = itemView.findViewById(R.id.image)

        private val clickGuard = PopupMenuHolder()

        private fun onMenuClick(holder: FullMenuViewHolder, adapter: RecentItemsAdapter, view: View) {
            val offer = (holder.item as OfferItem?)?.offer ?: return

            clickGuard.showPopup { buildMenu(holder, offer, adapter) }
        }

        private fun buildMenu(holder: FullMenuViewHolder, offer: Offer, adapter: RecentItemsAdapter): PopupMenu = PopupMenu(
            holder.context,
            holder.imageView
        ).apply {
            // Wishlist entries appear only for offers with a known status. Exactly one of the two
            // wishlist entries is added, depending on WishlistsRepository.
            if (offer.hasKnownStatus()) {
                if (WishlistsRepository.instance.isOfferInWishlists(offer.id)) {
                    menu.add(0, R.string.menu_drop_from_wishlist, 0, R.string.menu_drop_from_wishlist)
                } else {
                    menu.add(0, R.string.menu_put_on_wishlist, 0, R.string.menu_put_on_wishlist)
                }
            }

            if (ComparisonsRepository.instance.isInComparison(offer.id)) {
                menu.add(0, R.string.menu_add_to_comparison, 0, R.string.menu_add_to_comparison)
            } else {
                menu.add(0, R.string.menu_remove_from_comparison, 0, R.string.menu_remove_from_comparison)
            }

            // Group 1 keeps the remove entry apart from the group 0 wishlist and comparison
            // entries.
            menu.add(1, R.string.other_drop_from_recent_viewed, 0, R.string.other_drop_from_recent_viewed)

            setOnMenuItemClickListener { item -> adapter.handleMenuItem(offer, item) }
        }

        /**
         * Both comparison ids share one branch and both wishlist ids share another. Each handled
         * id returns true, and unknown ids return false.
         */
        private fun RecentItemsAdapter.handleMenuItem(offer: Offer, item: MenuItem): Boolean = when (item.itemId) {
            R.string.menu_add_to_comparison, R.string.menu_remove_from_comparison -> {
                listener.onBuyClicked(offer)

                true
            }
            R.string.menu_put_on_wishlist, R.string.menu_drop_from_wishlist -> {
                listener.onOfferMoved(offer, -1)

                true
            }
            R.string.other_drop_from_recent_viewed -> {
                listener.onRemoveRecent(offer)

                true
            }
            else -> false
        }

        override fun bindItem(item: OfferItem) {
            super.bindItem(item)

            // The holder's own wishlist and compare buttons are hidden, so these actions are
            // reached only through the popup.
            wishlistButton.visibility = View.GONE
            compareButton.visibility = View.GONE
            imageView.visibility = View.VISIBLE
            imageView.setOnClickListener { view -> onMenuClick(this, this@RecentItemsAdapter, view) }
        }
    }

    /**
     * viewType is itself a layout resource id, which is inflated directly. For example,
     * R.layout.item_offer_default produces a FullMenuViewHolder, and an unlisted layout goes to
     * throwUnknownViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = parent.inflateView(viewType)

        return when (viewType) {
            R.layout.item_offer_grid, R.layout.item_offer_list -> BasicMenuViewHolder(itemView)
            R.layout.item_offer_default -> FullMenuViewHolder(itemView)
            else -> throwUnknownViewType(viewType)
        }
    }

    /**
     * The base attach handling runs first. Then onInfoClick is called on offer holders each time
     * one is attached.
     */
    override fun onViewAttachedToWindow(holder: ItemViewHolder) {
        super.onViewAttachedToWindow(holder)

        if (holder is OfferViewHolder) {
            holder.onInfoClick()
        }
    }

    /**
     * Only OfferItem entries are bound. Items of any other type leave the holder as it was.
     */
    private fun bindHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)

        when (item) {
            is OfferItem -> (holder as ViewHolder).bindItem(item)
        }
    }

    public override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    /**
     * Screens using this adapter implement this interface to receive the remove-from-recent action
     * alongside the OfferListener callbacks.
     */
    interface RecentItemsListener : OfferItemsListAdapter.OfferListener {
        fun onRemoveRecent(offer: Offer)
    }
}
