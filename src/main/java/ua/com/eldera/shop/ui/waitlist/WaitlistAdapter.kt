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
import ua.com.eldera.shop.ui.adapter.BaseItem
import ua.com.eldera.shop.ui.adapter.OffersItemsAdapter
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.utils.ClickHandler
import ua.com.eldera.shop.utils.exts.canAddToWishlist
import ua.com.eldera.shop.ui.util.ext.unsupportedViewType
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate

class WaitlistAdapter(
    private val listener: OfferActionListener
) : OffersItemsAdapter(listener) {

    /**
     * The count comes from items() itself, so it matches every removeAt done here.
     */
    override fun getItemCount(): Int = items().size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items()[position]) {
            is StatusHeaderItem -> {
                val viewHolder = holder as WaitlistHeaderViewHolder
                viewHolder.bind(item.imageRes, item.textRes)
            }
            is BaseItem.Offer -> {
                val viewHolder = holder as WaitListOfferViewHolder
                viewHolder.bind(item.offer)
                viewHolder.setListener(listener)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ViewType.HEADER.ordinal -> WaitlistHeaderViewHolder(parent.inflate(R.layout.item_waitlist_header))
            ViewType.OFFER.ordinal -> {
                // The value 0 picks the list layout, 1 the big layout and 2 the gallery layout.
                // Any other value goes to unsupportedViewType.
                when (offerLayoutType) {
                    0 -> WaitListOfferViewHolder(parent.inflate(R.layout.item_section_offer_list_more))
                    1 -> WaitListOfferViewHolder(parent.inflate(R.layout.item_section_offer_big_one_more))
                    2 -> WaitListOfferViewHolder(parent.inflate(R.layout.item_section_offer_gallery_more))
                    else -> offerLayoutType.unsupportedViewType()
                }
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    fun removeOfferById(offerId: Int) {
        val index = items()
            .indexOfFirst { it.id() == offerId }
        if (index != -1) {
            // An offer is kept or removed together with its header depending on its neighbours.
            // For [Header, Offer 5, Header, Offer 7], removing 7 at index 3 finds a header at 2
            // and nothing at 4. So items 3 and 2 go, and the range from index 2 with count 2 is
            // reported.
            val offerItem = items().getOrNull(index - 1) as? BaseItem.Offer
            val nextOfferItem = items().getOrNull(index + 1) as? BaseItem.Offer
            if (offerItem != null || nextOfferItem != null) {
                items().removeAt(index)
                notifyItemRemoved(index)
            } else {
                // The offer was the only one under its header, so the header goes too.
                items().removeAt(index)
                // The offer at index is removed first, so index - 1 still points at its header.
                items().removeAt(index - 1)
                notifyItemRangeRemoved(index - 1, 2)
            }
        }
    }

    inner class WaitlistHeaderViewHolder constructor(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        private val imageView: ImageView = itemView.findViewById(ViewIds.iv_status_icon)
        private val textView: TextView = itemView.findViewById(ViewIds.tv_status_text)

        fun bind(@DrawableRes image: Int, @StringRes text: Int) {
            imageView.setImageResource(image)
            textView.text = context.getString(text)
        }
    }

    inner class WaitListOfferViewHolder(
        itemView: View
    ) : OfferViewHolder(itemView) {

        private val moreButton: ImageView = itemView.findViewById(R.id.item_section_offer_iv_more)
        private val clickHandler = ClickHandler()

        override fun bind(offer: Offer) {
            super.bind(offer)
            // INVISIBLE hides the size view but keeps its space, so the card layout stays the
            // same.
            sizeView.visibility = View.INVISIBLE
            moreButton.setOnClickListener {
                // The item is looked up by the current adapterPosition at click time, because
                // removals shift positions after bind.
                val offerItem = items()[adapterPosition] as BaseItem.Offer
                clickHandler.handle {
                    val popupMenu = PopupMenu(context, moreButton)
                    if (offerItem.offer.canAddToWishlist) {
                        val inWishlistStringRes: Int
                        if (DataManager.get().isInWishlist(offerItem.offer.id)) {
                            inWishlistStringRes = R.string.carousel_in_wishlist
                            // Each menu item id is its own string resource id, and the click
                            // listener below matches on those ids.
                            popupMenu.menu.add(0, inWishlistStringRes, 0, inWishlistStringRes)
                        } else {
                            inWishlistStringRes = R.string.common_add_to_wishlist
                            popupMenu.menu.add(0, inWishlistStringRes, 0, inWishlistStringRes)
                        }
                    }
                    val deleteStringRes = R.string.common_delete
                    // Delete is in group 1 with order 1, so it comes after the wishlist entry.
                    popupMenu.menu.add(1, deleteStringRes, 1, deleteStringRes)
                    popupMenu.setOnMenuItemClickListener { item ->
                        if (adapterPosition == -1) return@setOnMenuItemClickListener false
                        when (item.itemId) {
                            R.string.carousel_in_wishlist, R.string.common_add_to_wishlist -> {
                                listener.onOfferWishlistClick(offerItem.offer, adapterPosition)
                                return@setOnMenuItemClickListener true
                            }
                            R.string.common_delete -> {
                                listener.onOfferClick(offerItem.offer, adapterPosition)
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

    interface OfferActionListener : OffersItemsAdapter.Listener {
        fun onOfferClick(offer: Offer, position: Int)
        fun onOfferWishlistClick(offer: Offer, position: Int)
    }
}
