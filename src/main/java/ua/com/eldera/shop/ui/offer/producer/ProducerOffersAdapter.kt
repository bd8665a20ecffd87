/*
 * Shows producer header rows and offer rows in one list. onCreateViewHolder uses the layout id as
 * the view type to pick a holder, and unknown types go to the base adapter. onBindViewHolder picks
 * the holder cast by the item's class, so an item's type must match the holder made for it. Offer
 * holders get the shared listener and a position-to-item lookup, and onInfoClick runs on them each
 * time they attach to the window.
 */
package ua.com.eldera.shop.ui.offer.producer

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.ui.ext.inflateView
import app.ui.ext.loadUrlWithCallback
import app.ui.ext.resources
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.base.adapter.OfferItem
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferViewHolder

class ProducerOffersAdapter(private val listener: OfferItemsListAdapter.OfferListener) : ItemsListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.item_offer_producer -> ProducerViewHolder(itemView)
            R.layout.item_offer_grid,
            R.layout.item_offer_list,
            R.layout.item_offer_default -> OfferViewHolder(
                itemView,
                {
                    // Looks up the item for the index the holder passes in, when it is called
                    // rather than when the holder is created.
                    getItem(it) as ListItem2
                },
                listener
            )
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onViewAttachedToWindow(holder: ItemViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is OfferViewHolder) {
            holder.onInfoClick()
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val item = getItem(position) as ListItem2) {
            is ProducerOffer -> (holder as ProducerViewHolder).bind(item.title, item.logoUrl, item.count)
            is OfferItem.TypedOfferItem -> (holder as OfferViewHolder).bind(item.offer)
        }
    }

    inner class ProducerViewHolder(v: View) : InnerItemViewHolder(v) {

        private val vLogo: ImageView = itemView.findViewById(R.id.image)
        private val vName: TextView = itemView.findViewById(R.id.textName)
        private val vTotal: TextView = itemView.findViewById(R.id.textTotal)

        fun bind(title: String, logoUrl: String?, count: Int) {
            // A null or empty URL shows only the name, with no image load.
            if (logoUrl.isNullOrEmpty()) {
                vLogo.visibility = View.GONE
                vName.visibility = View.VISIBLE
            } else {
                vLogo.visibility = View.VISIBLE
                // Show the logo once it loads, otherwise fall back to the name
                vLogo.loadUrlWithCallback(logoUrl) { isLoaded ->
                    vName.visibility = if (isLoaded) View.GONE else View.VISIBLE
                    vLogo.visibility = if (isLoaded) View.VISIBLE else View.GONE
                }
            }
            // Counts of zero or below hide the total, but its text is still set below.
            vTotal.visibility = if (count > 0) View.VISIBLE else View.GONE
            // count both picks the plural form and fills it in; for 3 the plural text for 3 is
            // then wrapped by text_quantity.
            resources.getQuantityString(R.plurals.plurals_offers_all, count, count).let {
                vTotal.text = resources.getString(R.string.text_quantity, it)
            }
            // The name is set even while hidden, so it has text if a failed logo load falls back
            // to it.
            vName.text = title
        }
    }
}
