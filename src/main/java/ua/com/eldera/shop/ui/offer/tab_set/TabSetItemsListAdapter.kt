/*
 * Renders the offers of a set as a reduced offer card with a quantity label. It creates holders
 * only for the list_suite_offer_item layout and throws for any other view type. Each holder reuses
 * OfferViewHolder's binding, then hides the controls a set entry does not need. Binding handles
 * only OfferItem entries, and each holder runs onInfoClick whenever it is attached to the window.
 */
package ua.com.eldera.shop.ui.offer.tab_set

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.ext.getContext
import app.ui.ext.inflateView
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferItem
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferViewHolder

class TabSetItemsListAdapter(
    private val listener: OfferItemsListAdapter.OfferListener,
) : ItemsListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return when (viewType) {
            // The view type is itself a layout resource id, so it is inflated directly.
            R.layout.list_suite_offer_item -> ViewHolder(parent.inflateView(viewType))
            else -> throwUnknownViewType(viewType)
        }
    }

    /**
     * Runs on every attach, including when a recycled card scrolls back into view, not just on
     * first creation.
     */
    override fun onViewAttachedToWindow(holder: ItemViewHolder) {
        super.onViewAttachedToWindow(holder)
        (holder as? OfferViewHolder)?.onInfoClick()
    }

    inner class ViewHolder(itemView: View) : OfferViewHolder(
        itemView,
        this@TabSetItemsListAdapter::getItem,
        listener
    ) {
        /**
         * Nullable because the layout might not contain quantity_text; in that case the quantity
         * is simply not shown.
         */
        private val quantityText: TextView? = itemView.findViewById(R.id.quantity_text)

        fun bindOffer(offer: Offer) {
            // The visibility changes below come after the base bind, so they override whatever it
            // set.
            super.bind(offer, null, 0)
            // Set items show only the basic offer card with its quantity
            tabLayout.visibility = View.INVISIBLE
            // INVISIBLE rather than GONE keeps the tab layout and cart button's space, so the card
            // layout does not shift.
            cartButton?.visibility = View.INVISIBLE
            wishlistButton.visibility = View.GONE
            compareButton.visibility = View.GONE
            statusView.visibility = View.GONE
            loyaltyView.visibility = View.GONE
            additionalPriceView.visibility = View.GONE
            sellersOffersView.visibility = View.GONE
            sectionVarDetails.visibility = View.GONE
            promoLayout.visibility = View.GONE

            val unitsText = getContext().getString(R.string.market_units)
            // For an offer with quantity 3 the label reads "3" followed by a space and the
            // market_units string.
            quantityText?.text = "${offer.quantity} $unitsText"
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Items that are not OfferItem leave the holder unbound; the cast holds because only
        // ViewHolder instances are ever created.
        when (val item = getItem(position)) {
            is OfferItem -> (holder as ViewHolder).bindOffer(item.offer)
        }
    }
}
