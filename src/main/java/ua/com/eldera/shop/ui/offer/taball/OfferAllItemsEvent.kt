package ua.com.eldera.shop.ui.offer.taball

import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter

/**
 * Taps on the rows of OfferAllItemsAdapter.
 */
sealed interface OfferAllItemsEvent : ItemsListAdapter.ListEvent {

    /** A row's offer was tapped; selectedIndex is the position selected for it (0 for a simple row). */
    data class OfferClick(val offer: Offer, val selectedIndex: Int) : OfferAllItemsEvent

    /** A detailed row's edit button was tapped, with the row's count and its offer's id. */
    data class ItemPositionClick(val count: Int, val offerId: Int) : OfferAllItemsEvent
}
