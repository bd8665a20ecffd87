/*
 * Lists offer service cards. Each bound OfferServiceListItem fills a card with its image, title
 * and primary price, plus a "position / total" counter when there is more than one card. Taps on
 * the card send OfferIdClick with the offer id, and taps on the edit button send
 * OfferEvents.EditOffer, both through the ItemListener.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import android.text.style.ForegroundColorSpan
import databinding.ProductCardBinding
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import app.ui.views.SpannedTextBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder

class TabAllOfferAdapter(val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter() {

    /**
     * Every view type gets the same card holder, whatever layout id is passed.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        SingleOfferViewHolder(parent.inflateView(viewType))

    /**
     * Items of any other type are left unbound.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) = when(val item =  getItem(position)) {
        is OfferServiceListItem -> (holder as SingleOfferViewHolder).bind(item)
        else -> {}
    }

    inner class SingleOfferViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding: ProductCardBinding = ProductCardBinding.bind(itemView)

        init {
            with(binding) {
                llOffer.setOnDebouncedClickListener { onOfferClicked(it) }
                bEdit.setOnDebouncedClickListener { onEditClicked(it) }
            }
        }

        private fun onOfferClicked(view: View) {
            (item as OfferServiceListItem?)?.let { listener.onItemEvent(OfferIdClick(it.offerServiceItem.offerId)) }
        }

        private fun onEditClicked(view: View) {
            (item as OfferServiceListItem?)?.let {
                // The edit event carries no offer data; the let only makes sure an item is bound.
                listener.onItemEvent(OfferEvents.EditOffer)
            }
        }

        fun bind(item: OfferServiceListItem) {
            with(binding) {
                // The total is read at bind time, so a card shows the count that was current when
                // it was last bound.
                val count = getItemCount()
                tvPosition.isVisible = count > 1
                // bindingAdapterPosition is zero-based. With five cards, the third card shows "3",
                // a grey separator and a grey "5"; a single card hides the counter.
                if (count > 1) {
                    tvPosition.text = SpannedTextBuilder()
                        .appendInt(bindingAdapterPosition + 1)
                        .pushSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.grey)))
                        .appendSeparator()
                        .appendInt(count)
                        .popSpan()
                        .build()
                }
                binding.image.loadUrl(item.offerServiceItem.image)
                binding.subtitle.text = item.offerServiceItem.title
                binding.price.bindPrices(item.offerServiceItem.cost.primary.raw)
            }
        }
    }

    /**
     * Sent when a card is tapped, carrying only the offer id.
     */
    class OfferIdClick(val offerId: Int) : ListEvent
}
