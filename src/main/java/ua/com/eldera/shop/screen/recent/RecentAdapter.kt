/*
 * Lists recently viewed offers, reusing the shared offer adapter but giving offer rows a "more"
 * button instead of the inline wishlist control. Offer rows get a layout chosen by photosLimit,
 * and other view types fall back to the parent adapter. Tapping "more" opens a popup menu whose
 * wishlist and delete entries call back into the Listener. The callback receives the row's current
 * adapter position.
 */
package ua.com.eldera.shop.screen.recent

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.model.AdvertisedInfo
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.OffersItemsAdapter
import ua.com.eldera.shop.ui.adapter.ViewType
import app.ui.views.PopupMenuHolder
import ua.com.eldera.shop.utils.exts.canAddToWishlist
import ua.com.eldera.shop.utils.exts.throwUnknownPhotosLimit
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate

class RecentAdapter(listener: Listener) : OffersItemsAdapter(listener) {
    /**
     * Adds per-row delete and wishlist callbacks to the shared offer callbacks.
     */
    interface Listener : OffersListener {
        fun onDeleteClick(offer: Offer, position: Int)

        fun onWishlistClick(offer: Offer, position: Int)
    }

    /**
     * Holds the constructor argument as a Listener so the popup can reach the two extra callbacks.
     */
    private val recentListener: Listener = listener

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        if (viewType == ViewType.OFFER.ordinal) {
            // photosLimit 0, 1 and 2 pick the list, big single-image and gallery "more" layouts;
            // any other value goes to throwUnknownPhotosLimit.
            when (photosLimit) {
                0 -> ViewHolder(parent.inflate(R.layout.item_section_offer_list_more))
                1 -> ViewHolder(parent.inflate(R.layout.item_section_offer_big_one_more))
                2 -> ViewHolder(parent.inflate(R.layout.item_section_offer_gallery_more))
                else -> photosLimit.throwUnknownPhotosLimit()
            }
        } else {
            super.onCreateViewHolder(parent, viewType)
        }

    inner class ViewHolder(itemView: View) : OfferViewHolder(itemView) {
        private val moreImage: ImageView = itemView.findViewById(R.id.item_section_offer_iv_more)

        private val clickGuard = PopupMenuHolder()

        override fun bind(offer: Offer, info: AdvertisedInfo?) {
            super.bind(offer, info)
            // INVISIBLE hides the inherited wishlist control but keeps its space in the row,
            // because the popup offers that action.
            wishContainer.visibility = View.INVISIBLE
            moreImage.setOnClickListener {
                // The position is read at click time, not bind time, so it stays right after
                // earlier rows are inserted or removed; NO_POSITION means the row is leaving the
                // list.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // Offer rows are expected to be backed by OfferItem entries, so this cast depends
                // on the item at this position being an offer.
                val currentItem = items[adapterPosition] as AdapterItem.OfferItem
                clickGuard.showPopup {
                    PopupMenu(context, moreImage).apply {
                        // The wishlist entry appears only for offers that can be wishlisted, and
                        // its label depends on whether the offer is already in a wishlist.
                        if (currentItem.offer.canAddToWishlist) {
                            if (DataManager.instance.isInWishlists(currentItem.offer.id)) {
                                // Each string resource id serves as both the menu item id and its
                                // title, which lets the click handler match items by resource id.
                                menu.add(0, R.string.carousel_in_wishlist, 0, R.string.carousel_in_wishlist)
                            } else {
                                menu.add(0, R.string.common_add_to_wishlist, 0, R.string.common_add_to_wishlist)
                            }
                        }
                        // Delete goes in group 1 so it sorts after the wishlist entry in group 0.
                        menu.add(1, R.string.common_delete, 0, R.string.common_delete)
                        setOnMenuItemClickListener {
                            when (it.itemId) {
                                // Both wishlist labels lead to the same callback, which decides
                                // between adding and showing the existing entry.
                                R.string.common_add_to_wishlist, R.string.carousel_in_wishlist -> {
                                    recentListener.onWishlistClick(currentItem.offer, adapterPosition)
                                    true
                                }
                                R.string.common_delete -> {
                                    recentListener.onDeleteClick(currentItem.offer, adapterPosition)
                                    true
                                }
                                else -> false
                            }
                        }
                    }
                }
            }
        }
    }
}
