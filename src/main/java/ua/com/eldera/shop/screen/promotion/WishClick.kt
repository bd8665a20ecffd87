/*
 * Handles a wishlist tap on an offer, branching on a -1 list id, an offer already wishlisted, or
 * adding it.
 */
package ua.com.eldera.shop.screen.promotion

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.screen.base.BaseViewModel

internal suspend fun PromotionViewModel.wishClick(wishListId: Int, offer: Offer, position: Int) {
    when {
        // The offer is stored before the Retry state is emitted.
        wishListId == -1 -> {
            setSelectedOffer(offer)
            uiStateLiveData.value = BaseViewModel.Retry()
        }

        // Already-wishlisted offers are not re-added; the UI gets their list id.
        dataManager.isInWishlists(offer.id) -> {
            analyticsManager.trackOpenWishlist("PromotionPage")
            uiStateLiveData.value = BaseViewModel.ShowCode(dataManager.findWishlistIdByOffer(offer.id))
        }

        else -> {
            analyticsManager.trackAddToWishlist(offer, position, "PromotionPage")
            dataManager.addOfferToWishlist(wishListId, offer.id)
            setCounter(R.string.added_to_wish_list)
        }
    }
}
