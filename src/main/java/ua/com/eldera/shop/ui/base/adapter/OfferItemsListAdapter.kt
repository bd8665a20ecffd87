/*
 * Adapter for offer rows. The three offer layouts get an OfferViewHolder that receives the
 * adapter's getItem and the OfferListener; other view types fall back to the base plain and
 * loading holders. After the base attach handling, each attach also calls the holder's
 * onInfoClick.
 */
package ua.com.eldera.shop.ui.base.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.inflateView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer

class OfferItemsListAdapter(private val listener: OfferListener) : ItemsListAdapter() {

    interface OfferListener : ItemsListAdapter.ItemListener {
        fun onOfferClicked(offer: Offer)
        fun onBuyClicked(offer: Offer)
        fun onQuantityChanged(offer: Offer, quantity: Int)
        fun onOfferMoved(offer: Offer, position: Int)
    }

    class OfferListEvent(val offer: Offer, val position: Int, val listName: String) : ItemsListAdapter.ListEvent
    class OfferCardEvent(val offer: Offer, val listName: String, val position: Int, private val variant: Int) : ItemsListAdapter.ListEvent

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.item_offer_grid, R.layout.item_offer_list, R.layout.item_offer_default -> {
                OfferViewHolder(view, this::getItem, listener)
            }
            else -> super.createItemViewHolder(parent, viewType)
        }
    }

    override fun onAttachedHolder(holder: ItemViewHolder) {
        super.onAttachedHolder(holder)
        (holder as? OfferViewHolder)?.onInfoClick()
    }

    fun onBindHolder(holder: ItemViewHolder, position: Int) {
        // Only TypedOfferItem entries pass their advertisedInfo; other OfferItem entries bind with
        // null. Items matching neither branch are left unbound. Offer items must use an offer
        // layout, or the cast to OfferViewHolder fails.
        val item = getItem(position)
        if (item is OfferItem.TypedOfferItem) {
            (holder as OfferViewHolder).bind(item.offer, item.advertisedInfo, item.position)
        } else if (item is OfferItem) {
            (holder as OfferViewHolder).bind(item.offer, null, item.position)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        onBindHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return createItemViewHolder(parent, viewType)
    }

}
