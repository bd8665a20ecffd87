/*
 * Handles a wishlist choice: an id of -1 posts a Retry navigation event, and any other id adds the
 * pending offer to that wishlist, doing nothing if no offer is pending.
 */
package ua.com.eldera.shop.screen.home

import ua.com.eldera.shop.screen.base.BaseViewModel

suspend fun HomeViewModel.chooseWishlist(wishListId: Int) {
    if (wishListId == -1) {
        navigationEvents.value = BaseViewModel.Retry()
    } else {
        pendingWishOffer?.let {
            addToWishlist(it, wishListId)
        }
    }
}
