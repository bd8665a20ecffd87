/*
 * Logs a cart item removal to analytics and Firebase, deletes the item under blocking loading,
 * then refreshes the cart.
 */
package ua.com.eldera.shop.screen.cart

import ua.com.eldera.shop.model.dto.CartProduct
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.screen.base.BaseViewModel

private suspend fun CartViewModel.onDeleteCartProduct(item: CartProduct, positionDeleted: Int) {
    val cartlog: Offer? = item.offer ?: item.kit?.baseOffer
    // Kit items are logged through the kit's base offer; an item with neither is deleted without
    // logging.
    cartlog?.let {
        analytics.trackCartItemRemove(it, position = positionDeleted, screenName = "Cart")
        firebaseManager.logRemoveFromCart(screenName = "Cart", offer = it)
    }

    loading.value = BaseViewModel.LoadingType.BLOCKING
    deleteCartProductFor(item)
    loading.value = BaseViewModel.LoadingType.NONE
    refreshCartFor()
}
