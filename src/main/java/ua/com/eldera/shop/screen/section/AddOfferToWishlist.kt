/*
 * Adds an offer to a wishlist from the section screen, or parks it as pending when no wishlist is
 * chosen.
 */
package ua.com.eldera.shop.screen.section

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.screen.base.BaseViewModel

suspend fun addOfferToWishlist(
    viewModel: SectionViewModel,
    wishlistId: Int,
    offer: Offer ) {
    // A wishlistId of -1 keeps the offer pending and sets the Retry layout instead of adding.
    if (wishlistId == -1) {
        viewModel.setPendingWishlistOffer(offer)
        viewModel.layoutLive.value = BaseViewModel.Retry()
    } else if (viewModel.dataManager.isInWishlists(offer.id)) {
        viewModel.navigateEvent.value = viewModel.dataManager.findWishlistIdByOffer(offer.id)
    } else {
        viewModel.dataManager.addOfferToWishlist(wishlistId, offer.id)
        viewModel.setCounter(R.string.added_to_wish_list)
    }
}
