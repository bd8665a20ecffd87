/*
 * Extends the offers list adapter with two extra row kinds, an advertised-offers carousel and a
 * total-count header, and picks the offer row layout from photosLimit. onCreateViewHolder maps
 * each view type to a holder, and onBindViewHolder dispatches on the item's class; any other type
 * or item falls through to the base adapter. The carousel holder owns a nested horizontal list
 * whose adapter reports offer events to advertisedOffersListener, while its info icon reports to
 * listener.
 */
package ua.com.eldera.shop.screen.searchresults

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.model.AdvertisedInfo
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.adapter.AdapterItem2
import ua.com.eldera.shop.ui.adapter.OffersCarouselAdapter
import ua.com.eldera.shop.ui.adapter.OffersItemsAdapter
import ua.com.eldera.shop.ui.adapter.ViewType
import app.ui.views.ListDividerDecoration
import ua.com.eldera.shop.utils.exts.failOnLayoutIndex
import ua.com.eldera.shop.utils.exts.format
import ua.com.eldera.shop.utils.exts.view.ctx
import ua.com.eldera.shop.utils.exts.view.inflate
import app.ui.ext.setOnDebouncedClickListener

class SearchResultsAdapter(
    private val listener: OffersItemsAdapter.OffersListener,
    private val advertisedOffersListener: OffersCarouselAdapter.OfferListener,
) : OffersItemsAdapter(listener) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The casts assume the holder was created in onCreateViewHolder for the view type that
        // matches this item; a mismatch throws ClassCastException.
        when (val item: AdapterItem2 = items[position]) {
            is AdvertisedOffersItem -> (holder as AdvertisedOffersViewHolder).bind(item.info, item.offers)
            is TotalOffersItem -> (holder as TotalOffersViewHolder).bindCount(item.count)
            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        // Offer rows use one of three layouts keyed by photosLimit: 0 is the list layout, 1 the
        // single big photo, 2 the gallery; any other value is passed to failOnLayoutIndex.
        ViewType.OFFER.ordinal -> when (photosLimit) {
            0 -> SearchOfferViewHolder(parent.inflate(R.layout.item_section_offer_list))
            1 -> SearchOfferViewHolder(parent.inflate(R.layout.item_section_offer_big_one))
            2 -> SearchOfferViewHolder(parent.inflate(R.layout.item_section_offer_gallery))
            else -> failOnLayoutIndex(photosLimit)
        }
        ViewType.CAROUSEL_OFFERS.ordinal -> AdvertisedOffersViewHolder(parent.inflate(R.layout.item_main_carousel))
        ViewType.HEADER_SECOND.ordinal -> TotalOffersViewHolder(parent.inflate(R.layout.item_search_results_total_offers))
        else -> super.onCreateViewHolder(parent, viewType)
    }

    inner class TotalOffersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val totalView: TextView = itemView.findViewById(ViewIds.searchResultsTotalOffers)

        fun bindCount(count: Int) {
            // Counts below 1000 use the plural resource, so 999 shows the 999 form; from 1000 up
            // the text is fixed at the 1000 value, so 2500 also reads as 1000.
            totalView.text = if (count < 1000)
                ctx.resources.getQuantityString(R.plurals.offers_search_count, count, count)
            else
                ctx.getString(R.string.search_result_total_offers, 1000)
        }
    }

    inner class AdvertisedOffersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rootView = itemView.rootView
        private val recyclerView = itemView.findViewById<RecyclerView>(ViewIds.carouselList)
        private val vToAllText = itemView.findViewById<Button>(ViewIds.carouselToAll)
        private val titleView = itemView.findViewById<TextView>(ViewIds.carouselTitle)
        private val vAdvertise = itemView.findViewById<TextView>(ViewIds.carouselAdvertise)
        private val vAdvertiseInfo = itemView.findViewById<ImageView>(ViewIds.carouselAdvertiseInfo)

        /**
         * The cast holds because init installs an OffersCarouselAdapter on this list; the same
         * adapter instance is reused every time the holder is rebound.
         */
        val carouselAdapter
            get() = recyclerView.adapter as OffersCarouselAdapter

        init {
            // Remove the top margin of the root view
            (rootView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                setMargins(leftMargin, 0, rightMargin, bottomMargin)
            }

            // Snap carousel items to the start
            c.b.a.a.b(Gravity.START).attachToRecyclerView(recyclerView)

            // Setup RecyclerView
            recyclerView.run {
                setHasFixedSize(true)
                // The list scrolls horizontally and is not reversed; the nested adapter is created
                // once per holder, and bind changes only its items.
                layoutManager = LinearLayoutManager(this@AdvertisedOffersViewHolder.ctx, RecyclerView.HORIZONTAL, false)
                adapter = OffersCarouselAdapter(advertisedOffersListener)
                addItemDecoration(ListDividerDecoration(this@AdvertisedOffersViewHolder.ctx))
            }
        }

        fun bind(info: AdvertisedInfo, offers: List<Offer>) {
            titleView.text = info.title
            // The carouselToAll button is hidden on every bind.
            vToAllText.visibility = View.GONE
            vAdvertise.apply {
                text = info.popupTitle
                visibility = if (info.popupTitle.isEmpty()) View.GONE else View.VISIBLE
            }
            vAdvertiseInfo.apply {
                // The info icon needs both a popup title and popup text, while the label above
                // needs only the title.
                visibility =
                    if (info.popupTitle.isNotEmpty() && info.popupText.isNotEmpty()) View.VISIBLE else View.GONE
                // Clearing the listener when there is no popup text stops a recycled holder from
                // firing a click set by an earlier bind; otherwise a debounced click calls
                // listener.onInfoClick.
                if (info.popupText.isEmpty()) this?.setOnClickListener(null) else
                    this?.setOnDebouncedClickListener {
                        listener.onInfoClick()
                    }
            }

            carouselAdapter.setItems(offers)
        }
    }

    inner class SearchOfferViewHolder(itemView: View) : OfferViewHolder(itemView) {
        override fun bind(offer: Offer, info: AdvertisedInfo?) {
            // Base binding runs first; this holder then adjusts the cart card and replaces what
            // price2 shows.
            super.bind(offer, info)

            // Keep the view invisible if it already is, otherwise show it
            cartCard?.visibility = if (cartCard?.visibility == View.INVISIBLE) View.INVISIBLE else View.VISIBLE

            // A positive minPrice wins: for example, minPrice 250 shows the min_price string with
            // the formatted 250 and skips showPrice; zero or less falls back to the offer's own
            // price display.
            if (offer.minPrice > 0) {
                price2.showText(ctx.getString(R.string.min_price, offer.minPrice.format()))
                return
            }
            price2.showPrice(offer)
        }
    }
}
