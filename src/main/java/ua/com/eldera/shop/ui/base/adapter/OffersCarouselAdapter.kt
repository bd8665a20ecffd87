/*
 * Lists offers in a carousel. Each OfferItem is bound into one row layout that shows badges,
 * title, status, a small image and the price. Two events go to the listener. A TokenClick is sent
 * when a row holding an offer with a non-empty token is attached to the window. An OfferClick,
 * carrying the offer, its adapter position and listName, is sent when the row background is
 * tapped. listName is read at tap time, so changing it affects later clicks.
 */
package ua.com.eldera.shop.ui.base.adapter

import android.view.View
import android.view.ViewGroup
import databinding.OffersCarouselItemBinding
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.utils.exts.offerTitle

class OffersCarouselAdapter(
    private val listener: ItemsListAdapter.ItemListener,
    var listName: String = ""
) : ItemsListAdapter() {

    override fun onViewAttachedToWindow(holder: ItemViewHolder) {
        super.onViewAttachedToWindow(holder)
        (holder as? OffersCarouselAdapter.ViewHolder)?.let { viewHolder ->
            (viewHolder.item as? OfferItem)?.offer?.let {
                // This runs on every attach, so a row scrolled out and back reports its token
                // again; null or empty tokens send nothing.
                it.takeIf { offer -> !offer.token.isNullOrEmpty() }
                    ?.let { listener.onItemEvent(TokenClick(it.token ?: "")) }
            }
        }
    }

    inner class ViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {

        private val binding = OffersCarouselItemBinding.bind(this.itemView)

        init {
            binding.rlBackground.setDebouncedClickListener {
                (item as? OfferItem)?.let { offer ->
                    listener.onItemEvent(OfferClick(offer.offer, absoluteAdapterPosition, listName))
                }
            }
        }

        fun bindOffer(item: Offer) {
            binding.offerBadges.bindOffer(item)
            binding.title.text = item.offerTitle()
            binding.offerStatus.bind(item)
            binding.image.loadPhoto(item.image, PhotoSize.SMALL)
            binding.price.bindOffer(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ViewHolder(parent.inflate(viewType))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Items other than OfferItem are left unbound here.
        when (val item = getItem(position)) {
            is OfferItem -> (holder as ViewHolder).bindOffer(item.offer)
        }
    }

    class TokenClick(val token: String) : ItemsListAdapter.ListEvent

    class OfferClick(val offer: Offer, val position: Int, val listName: String) : ItemsListAdapter.ListEvent
}
