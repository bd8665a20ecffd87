package ua.com.eldera.shop.screen.searchresults

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.screen.base.BaseViewModel

internal suspend fun SearchResultsViewModel.handleWishClick(
    wishListId: Int,
    offer: Offer,
    position: Int,
) {
    when {
        // -1: no wish list id given
        wishListId == -1 -> {
            // The offer is stored before Retry is emitted, so it is already set when the event is
            // handled.
            setSelectedOffer(offer)
            eventChannel.value = BaseViewModel.Retry()
        }

        // offer is already in a wish list: show that list
        dataManager.isInWishlists(offer.id) -> {
            eventChannel.value = SearchResultsViewModel.ShowWishList(dataManager.findWishlistIdByOffer(offer.id))
            analyticsManager.trackOfferAlreadyInWishlist("SearchResults")
        }

        // add offer to the given wish list
        else -> {
            // This branch is reached only with a real wishListId and an offer not yet in any wish
            // list.
            dataManager.addOfferToWishlist(wishListId, offer.id)
            analyticsManager.trackAddToWishlist(offer, position, "SearchResults")
            setCounter(R.string.added_to_wish_list)
        }
    }
}
