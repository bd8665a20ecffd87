/*
 * Extends OffersItemsAdapter for the waitlist: status header rows and offer cards whose overflow
 * menu offers a wishlist action and a delete action. The item list from getItems() is changed in
 * place; removeOfferById drops an offer, and its header if the header is left empty, then tells
 * the RecyclerView which rows went. The card layout is chosen by photosLimit. Menu choices go back
 * through OfferActionListener, which the activity implements and forwards to its presenter.
 */
package ua.com.eldera.shop.ui.waitlist

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.api.model.AdvertisedInfo
import ua.com.eldera.shop.ui.adapter.AdapterItems
import ua.com.eldera.shop.ui.adapter.OffersItemsAdapter
import ua.com.eldera.shop.ui.adapter.ViewType
import app.ui.views.PopupMenuHolder
import ua.com.eldera.shop.utils.exts.canAddToWishlist
import ua.com.eldera.shop.ui.util.ext.unsupportedViewType
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate

class WaitlistAdapter(
    private val listener: OfferActionListener
) : OffersItemsAdapter(listener) {

    /**
     * The count comes from getItems() itself, so it matches every removeAt done here.
     */
    override fun getItemCount(): Int = getItems().size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Item types other than StatusHeaderItem and OfferItem are not bound here.
        when (val item = getItems()[position]) {
            is StatusHeaderItem -> {
                val viewHolder = holder as WaitlistHeaderViewHolder
                viewHolder.bind(item.drawableId, item.messageId)
            }
            is AdapterItems.OfferItem -> {
                val viewHolder = holder as WaitListOfferViewHolder
                viewHolder.bind(item.offer, item.info)
                viewHolder.listener = listener
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Offer cards use layouts selected by photosLimit: 0 gives the list layout, 1 the big
        // single-photo layout and 2 the gallery layout. Any other value goes to
        // unsupportedViewType, and view types other than HEADER and OFFER go to the superclass.
        return when (viewType) {
            ViewType.HEADER.ordinal -> WaitlistHeaderViewHolder(parent.inflate(R.layout.item_waitlist_header))
            ViewType.OFFER.ordinal -> {
                when (photosLimit) {
                    0 -> WaitListOfferViewHolder(parent.inflate(R.layout.item_section_offer_list_more))
                    1 -> WaitListOfferViewHolder(parent.inflate(R.layout.item_section_offer_big_one_more))
                    2 -> WaitListOfferViewHolder(parent.inflate(R.layout.item_section_offer_gallery_more))
                    else -> photosLimit.unsupportedViewType()
                }
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * For the items [Header A, Offer 1, Offer 2, Header B, Offer 3], removing Offer 1 (index 1)
     * finds Offer 2 after it, so only index 1 goes. Removing Offer 3 (index 4) finds Header B
     * before it and nothing after it, so indexes 4 and 3 go together as range (3, 2). An id that
     * is not found does nothing.
     */
    fun removeOfferById(offerId: Int) {
        val index = getItems()
            .indexOfFirst { it.id() == offerId }
        if (index != -1) {
            val offerItem = getItems().getOrNull(index - 1) as? AdapterItems.OfferItem
            val nextOfferItem = getItems().getOrNull(index + 1) as? AdapterItems.OfferItem
            if (offerItem != null || nextOfferItem != null) {
                getItems().removeAt(index)
                notifyItemRemoved(index)
            } else {
                // The offer was the only one under its header, so the header goes too.
                getItems().removeAt(index)
                // The higher index is removed first so that index - 1 still points at the header.
                getItems().removeAt(index - 1)
                notifyItemRangeRemoved(index - 1, 2)
            }
        }
    }

    inner class WaitlistHeaderViewHolder constructor(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        private val imageView: ImageView = itemView.findViewById(ViewIds.iv_status_icon)
        private val textView: TextView = itemView.findViewById(ViewIds.tv_status_text)

        /**
         * Both arguments are resource ids, and the text is resolved through the adapter's context.
         */
        fun bind(@DrawableRes image: Int, @StringRes text: Int) {
            imageView.setImageResource(image)
            textView.text = context.getString(text)
        }
    }

    inner class WaitListOfferViewHolder(
        itemView: View
    ) : OfferViewHolder(itemView) {

        private val moreButton: ImageView = itemView.findViewById(R.id.item_section_offer_iv_more)
        private val clickHandler = PopupMenuHolder()

        override fun bind(offer: Offer, info: AdvertisedInfo?) {
            super.bind(offer, info)
            // INVISIBLE rather than GONE keeps the wishlist area's space in the card layout.
            wishContainer.visibility = View.INVISIBLE
            moreButton.setOnClickListener {
                // Skips taps on a card that has been removed or is waiting for a layout pass.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // The item is read at click time, not bind time, so it matches the card's current
                // position after any removals.
                val offerItem = getItems()[adapterPosition] as AdapterItems.OfferItem
                clickHandler.showPopup {
                    val popupMenu = PopupMenu(context, moreButton)
                    // A wishlist entry is added only when the offer can be added to a wishlist,
                    // and its label depends on whether DataManager already has it in a wishlist.
                    // Each string resource id is also used as the menu item id, so the click
                    // handler below switches on the same ids.
                    if (offerItem.offer.canAddToWishlist) {
                        val inWishlistStringRes: Int
                        if (DataManager.get().isOfferInWishlist(offerItem.offer.id)) {
                            inWishlistStringRes = R.string.carousel_in_wishlist
                            popupMenu.menu.add(0, inWishlistStringRes, 0, inWishlistStringRes)
                        } else {
                            inWishlistStringRes = R.string.common_add_to_wishlist
                            popupMenu.menu.add(0, inWishlistStringRes, 0, inWishlistStringRes)
                        }
                    }
                    val deleteStringRes = R.string.common_delete
                    // Delete is placed in group 1 with order 1, so it always appears after the
                    // wishlist entry.
                    popupMenu.menu.add(1, deleteStringRes, 1, deleteStringRes)
                    popupMenu.setOnMenuItemClickListener { item ->
                        if (adapterPosition == -1) return@setOnMenuItemClickListener false
                        when (item.itemId) {
                            R.string.carousel_in_wishlist, R.string.common_add_to_wishlist -> {
                                this@WaitlistAdapter.listener.onOfferWishlistClick(offerItem.offer, adapterPosition)
                                return@setOnMenuItemClickListener true
                            }
                            R.string.common_delete -> {
                                // Delete is reported as onOfferClick, which the activity turns
                                // into presenter.onDeleteOfferClick.
                                this@WaitlistAdapter.listener.onOfferClick(offerItem.offer, adapterPosition)
                                return@setOnMenuItemClickListener true
                            }
                            else -> return@setOnMenuItemClickListener false
                        }
                    }
                    popupMenu
                }
            }
        }
    }

    /**
     * Adds the waitlist's menu actions to the base offer callbacks, and both receive the offer's
     * current adapter position.
     */
    interface OfferActionListener : OffersItemsAdapter.OffersListener {
        fun onOfferClick(offer: Offer, position: Int)
        fun onOfferWishlistClick(offer: Offer, position: Int)
    }
}
