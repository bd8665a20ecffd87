/*
 * Adapter for a list of other sellers' offers that only grows by appending. Each row shows the
 * offer title, the seller logo and the price, and a click reports the row's offer and position to
 * the listener.
 */
package ua.com.eldera.shop.screen.offer.taball

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.widget.PriceView
import ua.com.eldera.shop.utils.exts.offerTitle
import ua.com.eldera.shop.utils.exts.view.debounceClick
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.loadImage

class TabAllOtherSellersAdapter(
    private val listener: OnOfferClickListener
) : RecyclerView.Adapter<TabAllOtherSellersAdapter.ViewHolder>() {

    /**
     * Rows are only ever added, through addOffers. Nothing here removes or replaces them.
     */
    private val items = ArrayList<Offer>()

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Reads by holder.adapterPosition rather than the position argument.
        items[holder.adapterPosition].run {
            holder.bind(this)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(parent.inflate(R.layout.item_other_sellers))

    fun addOffers(offers: List<Offer>) {
        items.addAll(offers)
        // The start index is computed after addAll, so it points at the first new row. Example: 3
        // existing rows plus 2 offers gives size 5, so the range is start 3, count 2. An empty
        // list gives count 0.
        notifyItemRangeInserted(items.size - offers.size, offers.size)
    }

    fun interface OnOfferClickListener {
        fun onOfferClick(offer: Offer, position: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val layout = itemView.findViewById<RelativeLayout>(ViewIds.otherSellerLayout)
        private val title = itemView.findViewById<TextView>(ViewIds.otherSellerTitle)
        private val sellerLogo = itemView.findViewById<ImageView>(ViewIds.otherSellerLogo)
        private val priceView = itemView.findViewById<PriceView>(ViewIds.otherSellerPrice)

        fun bind(offer: Offer) {
            // The click handler is set again on every bind. It looks up the item at click time
            // through adapterPosition, so it reports the offer the row holds at that moment rather
            // than the one it was first bound to.
            layout.debounceClick {
                items[adapterPosition].run {
                    listener.onOfferClick(this, adapterPosition)
                }
            }

            title.text = offer.offerTitle
            // loadImage is skipped when the seller or its logo is null.
            offer.seller?.logo?.run {
                sellerLogo.loadImage(this)
            }
            priceView.setOffer(offer)
        }
    }
}
