/*
 * Shows advertised offers as product cards, reporting row attaches, card clicks and
 * advertise-label clicks to one ItemListener as list events. Each holder binds price, image, tag
 * and lowest-price views from the row's Offer. It shows the advertise label only for offers that
 * carry a token.
 */
package ua.com.eldera.shop.ui.base.adapter

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import databinding.ProductItemBinding
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.AdvertisedInfo
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.home.HomeItemsAdapter
import ua.com.eldera.shop.util.ext.fullTitle

class AdvertisedOffersAdapter(private val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter() {
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // Every view type, including the base plain and loading layouts, gets this holder, so any
        // layout inflated here must contain the views ProductItemBinding requires, or binding
        // fails when the holder is built.
        return AdvertisedOfferViewHolder(parent.inflateView(viewType))
    }

    override fun onAttachedHolder(holder: ItemViewHolder) {
        super.onAttachedHolder(holder)
        // This runs on every attach, so a row scrolled back into view reports again. The item must
        // be an InfoOfferItem or null, because any other type fails the cast.
        if (holder is AdvertisedOfferViewHolder) {
            (holder.item as OfferItem.InfoOfferItem?)?.let {
                listener.onItemEvent(OfferItemsListAdapter.OfferListEvent(it.offer, it.count, it.listName))
            }
        }
    }

    fun onBindHolder(holder: ItemViewHolder, position: Int) {
        (getItem(position) as? OfferItem.InfoOfferItem)?.let {
            (holder as AdvertisedOfferViewHolder).bindOffer(it.offer, it.advertisedInfo)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        onBindHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    class AdvertisedOfferEvent(val offer: Offer, val listName: String, val position: Int) : ItemsListAdapter.ListEvent

    inner class AdvertisedOfferViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {

        private val binding = ProductItemBinding.bind(itemView)

        init {
            // Card clicks report the absoluteAdapterPosition at the moment of the click, not at
            // bind time.
            binding.rlBackground.setOnDebouncedClickListener {
                (item as OfferItem.InfoOfferItem?)?.let { offerItem ->
                    listener.onItemEvent(AdvertisedOfferEvent(offerItem.offer, offerItem.listName, absoluteAdapterPosition))
                }
            }
            binding.llAdvertise.setOnDebouncedClickListener {
                (item as OfferItem.InfoOfferItem?)?.let { offerItem ->
                    listener.onItemEvent(AdvertisedOfferEvent(offerItem.offer, offerItem.listName, offerItem.count))
                }
            }
        }

        fun bindOffer(offer: Offer, advertisedInfo: AdvertisedInfo?) {
            binding.tag.bindOffer(offer)
            binding.subtitle.setText(offer.fullTitle())
            // A promoPrice of exactly 0.0 means no promotion. Otherwise the promo code's percent
            // wins when present, so promoPrice 90.0, price 100.0 and no promoCodeInfo bind 90.0
            // against 100.0 with the offer's own percentDiscount.
            if (offer.promoPrice == 0.0) {
                binding.price.bindOffer(offer)
            } else {
                val promoPercent = offer.promoCodeInfo?.percentDiscount ?: offer.percentDiscount
                binding.price.bindPrices(offer.promoPrice, offer.price, promoPercent)
            }
            binding.productImage.loadPhoto(
                offer.image,
                PhotoSize.SMALL
            )
            binding.lowestPrice.updatePrices(offer.minMonthPrice, offer.minMonthPercentDiscount, offer.oldPrice, offer.percentDiscount)

            // Holders are recycled, so each branch resets the label's visibility and click
            // handling for the newly bound offer.
            if (offer.token.isNullOrEmpty()) {
                binding.llAdvertise.isVisible = false
                binding.llAdvertise.setOnClickListener(null)
            } else {
                // With a token, the label shows only for a non-empty title, and the info icon and
                // TitleClickAction only for a non-empty popupText; a null advertisedInfo hides
                // both.
                binding.llAdvertise.isVisible = !advertisedInfo?.title.isNullOrEmpty()
                binding.title.setText(advertisedInfo?.title)
                binding.ivAdvertise.isVisible = !advertisedInfo?.popupText.isNullOrEmpty()
                if (advertisedInfo?.popupText.isNullOrEmpty()) {
                    binding.llAdvertise.setOnClickListener(null)
                } else {
                    binding.llAdvertise.setOnDebouncedClickListener { listener.onItemEvent(HomeItemsAdapter.TitleClickAction) }
                }
            }
        }

    }

}
