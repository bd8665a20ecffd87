/*
 * Binds OfferItem entries to rows that show a checkbox, image, title and price. Any other view
 * type is handed to ItemsListAdapter. A tap on the row or the checkbox flips the checkbox. Its
 * change listener reports the current item's offer and the new state to OnOfferClickListener, so
 * selection state lives outside the adapter.
 */
package ua.com.eldera.shop.ui.checkout.search_offer

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.ui.view.PriceView
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.fullTitle
import ua.com.eldera.shop.util.ext.parseHtml

class SearchOfferItemsAdapter(val listener: OnOfferClickListener) : ItemsListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = parent.inflateView(viewType)
        // The layout id is the view type, so only item_search_offer_offers gets an
        // OfferViewHolder.
        return if (viewType == R.layout.item_search_offer_offers) OfferViewHolder(view) else super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Items of any type other than OfferItem are not bound here.
        when (val item = getItem(position)) {
            is OfferItem -> (holder as OfferViewHolder).bind(item.offer, item.selected)
        }
    }

    interface OnOfferClickListener {
        fun onOfferSelected(offer: Offer, selected: Boolean)
    }

    inner class OfferViewHolder(view: View) : ItemsListAdapter.InnerItemViewHolder(view) {
        private val checkBox = view.findViewById<CheckBox>(R.id.cb_select)
        private val image = view.findViewById<LoadableImageView>(R.id.image)
        private val title = view.findViewById<TextView>(R.id.title)
        private val price = view.findViewById<PriceView>(R.id.price)

        init {
            // Tapping the whole row flips the checkbox, which then reports through the change
            // listener below.
            view.setOnDebouncedClickListener {
                checkBox.isChecked = !checkBox.isChecked
            }
            // The safe cast skips the report when the holder has no current item.
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                (item as OfferItem?)?.run { listener.onOfferSelected(offer, isChecked) }
            }
        }

        fun bind(offer: Offer, selected: Boolean) {
            // This can fire the change listener from init when the bound state differs from the
            // current one.
            checkBox.isChecked = selected
            image.loadPhoto(offer.image, PhotoSize.SMALL)
            // A positive minPrice shows a "from" price text, and otherwise the offer's own price
            // is shown.
            if (offer.minPrice > 0) {
                price.showPriceText(context.getString(R.string.text_price_from, offer.minPrice.formatPrice(false)))
            } else {
                price.bindOffer(offer)
            }
            title.text = offer.fullTitle().parseHtml()
        }
    }
}
