/*
 * Handles the wishlist picked from the cart screen. An id of -1 sends a Retry event. Otherwise the
 * allMovedToWishlist flag picks the mode: either the single pending productForWishlist or every
 * cart product is added to that wishlist and then deleted from the cart under blocking loading,
 * and the cart is refreshed afterwards.
 */
package ua.com.eldera.shop.screen.cart

import ua.com.eldera.shop.R
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.utils.exts.copy

internal suspend fun CartViewModel.wishlistChosen(wishListId: Int) {
    if (wishListId == -1) {
        events.value = BaseViewModel.Retry()
    } else {
        if (!allMovedToWishlist) {
            // With no pending product the call ends without adding, deleting or refreshing.
            val product = productForWishlist ?: return
            addToWishlistFrom(wishListId, listOf(product))
            setCounter(R.string.added_to_wish_list)
            loading.value = BaseViewModel.LoadingType.BLOCKING
            deleteCartProductFor(product)
            loading.value = BaseViewModel.LoadingType.NONE
            refreshCartFor()
        } else {
            // The flag is cleared first, so the next choice falls back to single-product mode.
            allMovedToWishlist = false
            val countItems = countItems(cartProducts)
            addToWishlistFrom(wishListId, cartProducts)
            events.value = CartViewModel.ShowAllItemsMovedToWishlist(countItems)
            loading.value = BaseViewModel.LoadingType.BLOCKING
            // Loops over a copy so the loop is not disturbed if deleting changes cartProducts.
            for (cart_product in cartProducts.copy()) {
                deleteCartProductFor(cart_product)
            }
            loading.value = BaseViewModel.LoadingType.NONE
            refreshCartFor()
        }
    }
}
