/*
 * Adapter for the recent offers list, built on OffersItemsAdapter. Offer rows use one of three
 * layouts chosen by photosLimit. Each row swaps the wishlist heart for a "more" button that opens
 * a popup menu, and menu choices are routed to the Listener given to the constructor.
 * removeOfferById drops a single row by item id and animates the removal.
 */
package ua.com.eldera.shop.ui.recent

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.model.AdvertisedInfo
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.adapter.AdapterItems
import ua.com.eldera.shop.ui.adapter.OffersItemsAdapter
import ua.com.eldera.shop.ui.adapter.ViewType
import app.ui.views.PopupMenuHolder
import ua.com.eldera.shop.utils.exts.isWishlistAvailable
import ua.com.eldera.shop.utils.exts.throwInvalidLayout
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.requireActivityContext

class RecentAdapter(
    private val listener: Listener
) : OffersItemsAdapter(listener) {

    /**
     * Adds the two callbacks the popup menu fires on top of the shared offer callbacks.
     */
    interface Listener : OffersItemsAdapter.OffersListener {
        fun onOfferClicked(offer: Offer, position: Int)
        fun onWishlistToggled(offer: Offer, position: Int)
    }

    override fun getItemCount() = getItems().size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Only OFFER rows get the layouts below; every other view type is built by the base
        // adapter.
        val viewHolder: RecyclerView.ViewHolder = if (viewType == ViewType.OFFER.ordinal) {
            // 0, 1 and 2 select the list, big-one and gallery layouts; any other value goes to
            // throwInvalidLayout.
            when (photosLimit) {
                0 -> ViewHolder(parent.inflate(R.layout.item_section_offer_list_more))
                1 -> ViewHolder(parent.inflate(R.layout.item_section_offer_big_one_more))
                2 -> ViewHolder(parent.inflate(R.layout.item_section_offer_gallery_more))
                else -> throwInvalidLayout(photosLimit)
            }
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
        return viewHolder
    }

    /**
     * Inner, so it can read the adapter's items and listener.
     */
    inner class ViewHolder(itemView: View) : OfferViewHolder(itemView) {
        private val moreImageView: ImageView = itemView.findViewById(R.id.item_section_offer_iv_more)
        /**
         * One holder per view holder, kept across rebinds.
         */
        private val popupMenuController = PopupMenuHolder()

        override fun bind(offer: Offer, info: AdvertisedInfo?) {
            super.bind(offer, info)

            // INVISIBLE keeps the heart's space in the layout; its actions live in the popup menu
            // instead.
            wishContainer.visibility = View.INVISIBLE
            moreImageView.setOnClickListener {
                // The position is read at click time, not bind time, so the menu acts on whatever
                // item the row shows now. A holder with no position does nothing.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // The cast assumes the row at this position is an offer item.
                val currentItem = getItems()[adapterPosition] as AdapterItems.OfferItem
                popupMenuController.showPopup {
                    PopupMenu(this@ViewHolder.requireActivityContext(), moreImageView).apply {
                        // Menu item ids reuse the title string resources
                        if (isWishlistAvailable(currentItem.offer)) {
                            // Only one of the two wishlist entries is added, depending on whether
                            // the offer is already in a list; both lead to the same callback.
                            if (DataManager.getInstance().isOfferInWishlist(currentItem.offer.id))
                                menu.add(0, R.string.carousel_in_wishlist, 0, R.string.carousel_in_wishlist)
                            else
                                menu.add(0, R.string.common_add_to_wishlist, 0, R.string.common_add_to_wishlist)
                        }

                        // The delete entry is always present, in group 1, apart from the wishlist
                        // entry in group 0.
                        menu.add(1, R.string.common_delete, 0, R.string.common_delete)

                        setOnMenuItemClickListener {
                            // Ids are matched against string resource ids. Handled ids return
                            // true; anything else falls through to false.
                            when (it.itemId) {
                                R.string.common_delete -> {
                                    this@RecentAdapter.listener.onOfferClicked(currentItem.offer, adapterPosition)
                                    return@setOnMenuItemClickListener true
                                }
                                R.string.carousel_in_wishlist, R.string.common_add_to_wishlist -> {
                                    this@RecentAdapter.listener.onWishlistToggled(currentItem.offer, adapterPosition)
                                    return@setOnMenuItemClickListener true
                                }
                            }
                            false
                        }
                    }
                }
            }
        }
    }

    /**
     * Searches by item id, not by position. Example: with item ids [5, 9, 12], id 9 removes index
     * 1 and notifies index 1. An id that is not found changes nothing. getItems() must return a
     * mutable list for removeAt.
     */
    fun removeOfferById(id: Int) {
        val index = getItems().indexOfFirst {
            it.id() == id
        }

        if (index != -1) {
            getItems().removeAt(index)
            notifyItemRemoved(index)
        }
    }
}
