/*
 * Shows scanned-offer history rows and turns taps on each row's image into a popup menu of actions
 * that are reported to the listener. onCreateViewHolder uses the layout id as the view type. Grid
 * and list layouts get a holder whose menu offers only delete. The default layout gets a holder
 * that hides its own wishlist and compare buttons and offers those toggles, plus delete, in the
 * popup. Both holders build the menu at tap time from the currently bound item.
 */
package ua.com.eldera.shop.ui.barcode_scanner.history

import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.PopupMenu
import app.ui.ext.context2
import app.ui.ext.inflateView
import app.ui.ext.throwUnknownViewType
import app.ui.views.PopupMenuHolder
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

/**
 * The listener receives delete requests as well as the inherited offer callbacks, including those
 * wired through the base holder.
 */
class ScanHistoryItemsAdapter(private val listener: OfferHistoryListener) : ItemsListAdapter() {

    inner class SimpleOfferViewHolder(itemView: View) : ViewHolder(itemView) {
        private val imageView: ImageView = itemView.findViewById(R.id.image)

        private val popupMenuHolder = PopupMenuHolder()

        /**
         * A null item or null offer shows no popup. showPopup is given a factory, so the menu is
         * only created when it is actually shown.
         */
        private fun onImageClick(holder: SimpleOfferViewHolder, adapter: ScanHistoryItemsAdapter, view: View) {
            (holder.item as OfferItem?)?.offer?.let { offer ->
                holder.popupMenuHolder.showPopup { createPopupMenu(holder, adapter, offer) }
            }
        }

        private fun createPopupMenu(
                holder: SimpleOfferViewHolder,
                adapter: ScanHistoryItemsAdapter,
                offer: Offer,
        ): PopupMenu {
            val popup = PopupMenu(holder.context2, holder.imageView)
            // The string resource id serves as both item id and title, so onPopupItemClick matches
            // on the R.string values.
            popup.menu.add(0, R.string.action_delete, 0, R.string.action_delete)
            popup.setOnMenuItemClickListener { item ->
                return@setOnMenuItemClickListener onPopupItemClick(adapter, offer, item)
            }
            return popup
        }

        private fun onPopupItemClick(adapter: ScanHistoryItemsAdapter, offer: Offer, item: MenuItem): Boolean {
            return when (item.itemId) {
                R.string.action_delete -> {
                    adapter.listener.onDeleteClicked(offer)
                    true
                }
                else -> false
            }
        }

        override fun bind(item: OfferItem.LayoutOfferItem) {
            super.bind(item)

            imageView.visibility = View.VISIBLE
            // The listener is set again on every bind but reads holder.item when tapped, so a
            // recycled row acts on the offer bound to it at that moment.
            imageView.setOnClickListener { view ->
                onImageClick(this@SimpleOfferViewHolder, this@ScanHistoryItemsAdapter, view)
            }
        }
    }

    private inner class ExtendedOfferViewHolder(itemView: View) : ViewHolder(itemView) {
        private val imageView: ImageView = itemView.findViewById(R.id.image)

        private val popupMenuHolder = PopupMenuHolder()

        private fun onImageClick(holder: ExtendedOfferViewHolder, adapter: ScanHistoryItemsAdapter, view: View) {
            (holder.item as OfferItem?)?.offer?.let { offer ->
                holder.popupMenuHolder.showPopup { createPopupMenu(holder, offer, adapter) }
            }
        }

        private fun createPopupMenu(holder: ExtendedOfferViewHolder, offer: Offer, adapter: ScanHistoryItemsAdapter): PopupMenu {
            val popup = PopupMenu(holder.context2, holder.imageView)
            // The wishlist entry appears only for offers with a known status. Its label reflects
            // repository membership when the menu is built: an offer already in a wishlist shows
            // the remove action.
            if (offer.hasKnownStatus()) {
                if (WishlistsRepository.instance.isOfferInWishlists(offer.id)) {
                    popup.menu.add(0, R.string.action_remove_product_from_wishlist, 0, R.string.action_remove_product_from_wishlist)
                } else {
                    popup.menu.add(0, R.string.action_save_to_wishlist, 0, R.string.action_save_to_wishlist)
                }
            }
            if (ComparisonsRepository.instance.isInComparison(offer.id)) {
                popup.menu.add(0, R.string.action_remove_product_from_comparison, 0, R.string.action_remove_product_from_comparison)
            } else {
                popup.menu.add(0, R.string.action_to_compare, 0, R.string.action_to_compare)
            }
            // Delete sits in group 1, while the toggle entries are in group 0.
            popup.menu.add(1, R.string.action_delete, 0, R.string.action_delete)
            popup.setOnMenuItemClickListener { item -> return@setOnMenuItemClickListener onPopupItemClick(adapter, offer, item) }
            return popup
        }

        private fun onPopupItemClick(adapter: ScanHistoryItemsAdapter, offer: Offer, item: MenuItem): Boolean {
            return when (item.itemId) {
                // The add and remove entries lead to the same call, so the handler is not told
                // which of the two was chosen.
                R.string.action_save_to_wishlist, R.string.action_remove_product_from_wishlist -> {
                    listener.onOfferMoved(offer, -1)
                    true
                }
                // Both comparison entries likewise end in a single listener call, whichever label
                // was shown.
                R.string.action_to_compare, R.string.action_remove_product_from_comparison -> {
                    adapter.listener.onBuyClicked(offer)
                    true
                }
                R.string.action_delete -> {
                    adapter.listener.onDeleteClicked(offer)
                    true
                }
                else -> false
            }
        }

        override fun bind(item: OfferItem.LayoutOfferItem) {
            super.bind(item)
            // Wishlist and comparison actions are offered through the popup menu instead
            wishlistButton.visibility = View.GONE
            compareButton.visibility = View.GONE
            imageView.visibility = View.VISIBLE
            imageView.setOnClickListener { view -> onImageClick(this@ExtendedOfferViewHolder, this@ScanHistoryItemsAdapter, view) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The view is inflated before the type is checked. Any layout id not listed below goes to
        // throwUnknownViewType.
        val view = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.item_offer_grid, R.layout.item_offer_list -> SimpleOfferViewHolder(view)
            R.layout.item_offer_default -> ExtendedOfferViewHolder(view)
            else -> throwUnknownViewType(viewType)
        }
    }

    override fun onViewAttachedToWindow(holder: ItemViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is OfferViewHolder) holder.onInfoClick()
    }

    /**
     * Only LayoutOfferItem positions are bound; other item kinds fall through untouched. The cast
     * holds because onCreateViewHolder returns only ViewHolder subclasses.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        when (item) {
            is OfferItem.LayoutOfferItem -> (holder as ViewHolder).bind(item)
        }
    }

    /**
     * The base holder gets a lambda that looks up items by position in this adapter's current
     * list, along with the same listener.
     */
    abstract inner class ViewHolder(itemView: View) : OfferViewHolder(itemView, { position -> getItem(position) }, listener) {
        open fun bind(item: OfferItem.LayoutOfferItem) {
            val offer = item.offer
            // Forwards the offer and the item's own position, with null for the middle argument.
            super.bind(offer, null, item.position)
        }
    }

    /**
     * Adds deletion to the inherited offer callbacks, and only the popup menus call it.
     */
    interface OfferHistoryListener : OfferItemsListAdapter.OfferListener {
        fun onDeleteClicked(offer: Offer)
    }
}
