/*
 * Shows a growing list of offers as rows with the offer title, the seller name and an offer info
 * view, and reports row taps to the given listener. Offers are only ever appended through
 * addOffers, which notifies just the new range. Each holder reports its own adapter position, and
 * the adapter looks up that offer before calling the listener.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemOtherSellersBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.setOnThrottledClickListener
import ua.com.eldera.shop.utils.exts.offerTitle

class TabAllOtherSellersAdapter(
    private val listener: OnOfferClickListener
) : RecyclerView.Adapter<TabAllOtherSellersAdapter.ViewHolder>() {
    private val offers: ArrayList<Offer> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent.inflate(R.layout.item_other_sellers)) {
        // The lookup uses getOrNull because a tap can arrive while the holder has no position
        // (NO_POSITION, -1), and then no callback fires.
        offers.getOrNull(it)?.let { offer -> listener.onOfferClick(offer, it) }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(offers[position])

    override fun getItemCount() = offers.size

    fun addOffers(offers: List<Offer>) {
        this.offers.addAll(offers)
        // The parameter shadows the field, so the start index is taken after addAll: with 5 stored
        // and 3 added, the size is 8 and the range starts at 8 - 3 = 5 with a count of 3.
        notifyItemRangeInserted(this.offers.size - offers.size, offers.size)
    }

    class ViewHolder(view: View, onItemClick: (Int) -> Unit) : RecyclerView.ViewHolder(view) {
        private val binding = ItemOtherSellersBinding.bind(view)
        init {
            binding.root.setOnThrottledClickListener { onItemClick(absoluteAdapterPosition) }
        }

        fun bind(offer: Offer) = with(offer) {
            binding.tvTitle.text = offer.offerTitle()

            binding.tvSeller.apply {
                text = seller?.title
                // Hides the seller line entirely when the title is null or empty, so no blank row
                // is left behind.
                isGone = seller?.title.isNullOrEmpty()
            }

            binding.vOfferInfo.bind(offer)
        }
    }

    interface OnOfferClickListener {
        fun onOfferClick(offer: Offer, position: Int)
    }
}
