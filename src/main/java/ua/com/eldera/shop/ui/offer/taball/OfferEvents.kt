package ua.com.eldera.shop.ui.offer.taball

import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter

/**
 * Taps on the offer page and its lists, passed to a view model's onAdapterAction.
 */
sealed interface OfferEvents : ItemsListAdapter.ListEvent {

    // The offer page's bottom bar
    data object Buy : OfferEvents
    data object Similar : OfferEvents
    data object Wish : OfferEvents
    data object Cart : OfferEvents
    data object Wait : OfferEvents
    data object Compare : OfferEvents

    data object EditOffer : OfferEvents
    data class OpenLabelEvent(val label: Offer.Labels.Label) : OfferEvents
    data class OpenLabelLinkEvent(val label: Offer.Labels.Label) : OfferEvents

    // Other sellers' offers
    data class OpenOffer(val offer: Offer) : OfferEvents
    data class AddToCart(val offer: Offer) : OfferEvents
    data class AddToWishlist(val offer: Offer, val wishlistId: Int) : OfferEvents

    // Gifts and offers in the cart
    data object GiftInfoClick : OfferEvents
    data class GiftChooseClick(val offerId: Int) : OfferEvents
    data class ShowOfferClick(val offerId: Int) : OfferEvents
}
