/*
 * Adds an offer to a wishlist inside viewModelScope. The first matching case wins, so a missing
 * wishlist choice (-1) stores the offer even if it is already saved. Only when a wishlist is given
 * and the offer is not yet in any wishlist is it added and a message shown.
 */
package ua.com.eldera.shop.screen.offer.seller

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.screen.base.BaseViewModel

class SellerViewModel : BaseViewModel() {

    private fun addOfferToWishlist(offer: Offer, wishlistId: Int) {
        viewModelScope.launch {
            when {
                // no wishlist chosen: keep the offer and ask the user first
                wishlistId == -1 -> {
                    pendingOffer = offer
                    authRequiredEvent.value = BaseViewModel.AuthRequired()
                }
                // If the offer is already saved, the ID of the wishlist holding it is published
                // instead of adding it again.
                dataManager.isInWishlists(offer.id) -> alreadyInWishlist.value = dataManager.findWishlistIdByOffer(offer.id)
                else -> {
                    dataManager.addOfferToWishlist(wishlistId, offer.id)
                    showMessage(R.string.added_to_wish_list)
                }
            }
        }
    }
}
