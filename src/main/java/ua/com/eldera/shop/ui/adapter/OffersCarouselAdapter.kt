/*
 * Binds a list of offers to item views showing a tag, title, price and small image, and reports
 * clicks and view attachments to an OfferListener together with the current location string.
 * setItems replaces the whole list and redraws every row. The inner ViewHolder reads the adapter's
 * own items list at event time, looking offers up by adapter position rather than keeping the
 * bound offer.
 */
package ua.com.eldera.shop.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.ui.widget.PriceView
import ua.com.eldera.shop.ui.widget.TagView
import ua.com.eldera.shop.utils.exts.offerTitle
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.onDebouncedClick

class OffersCarouselAdapter(
    private val listener: OfferListener,
    var location: String = ""
) : RecyclerView.Adapter<OffersCarouselAdapter.ViewHolder>() {

    private val items = arrayListOf<Offer>()

    init {
        // With stable ids, RecyclerView matches rows to offers by getItemId, so two offers with
        // equal ids would be treated as one item.
        setHasStableIds(true)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_carusel_offer))
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Fires on every attach, so an offer scrolled off and back is reported again; NO_POSITION
        // is skipped because the holder then has no row in the list.
        holder.absoluteAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { position ->
            listener.onOfferAttached(position, items[position], location)
        }
    }

    fun setItems(newItems: List<Offer>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int) = items[position].id.toLong()

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tag = itemView.findViewById<TagView>(ViewIds.carouselOfferTag)
        private val image = itemView.findViewById<LoadableImageView>(ViewIds.carouselOfferImage)
        private val title = itemView.findViewById<TextView>(ViewIds.carouselOfferTitle)
        private val price = itemView.findViewById<PriceView>(ViewIds.carouselOfferPrice)

        fun bind(offer: Offer) {
            // Position is read at click time, so the listener gets whichever offer currently
            // occupies this row.
            itemView.onDebouncedClick {
                absoluteAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { position ->
                    listener.onOfferClick(position, items[position], location)
                }
            }
            tag.bindOffer(offer)
            title.text = offer.offerTitle()
            price.setOffer(offer)
            image.loadImageForSize(offer.image, PhotoSize.SMALL)
        }
    }

    interface OfferListener {
        fun onOfferClick(position: Int, offer: Offer, source: String)
        fun onOfferAttached(position: Int, offer: Offer, source: String)
    }
}
