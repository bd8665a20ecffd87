/*
 * Handles a wishlist tap in one of three ways. An id of -1 stores the offer and emits Retry. An
 * offer already in a wishlist opens that list. Otherwise the offer is tracked, added to the given
 * list and confirmed.
 */
package ua.com.eldera.shop.screen.offer

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.screen.base.BaseViewModel

private suspend fun OfferViewModel.performWishClick(wishlistId: Int, offer: Offer, location: String, position: Int) {
  when {
    // This check comes first, so -1 leads to Retry even for an offer that is already wishlisted.
    wishlistId == -1 -> {
      setSourceOffer(offer)
      events.value = BaseViewModel.Retry()
    }
    dataManager.isInWishlists(offer.id) -> {
      val screenName = selectedTab.screenName
      settingsManager.trackGoToWishlist(screenName, location)
      val listId = dataManager.findWishlistIdByOffer(offer.id)
      navigation.value = OfferViewModel.OfferAction.ShowOfferId(listId)
    }
    else -> {
      settingsManager.trackAddToWishlist(offer, position, selectedTab.screenName, location)
      dataManager.addOfferToWishlist(wishlistId, offer.id)
      setCounter(R.string.added_to_wish_list)
    }
  }
}
