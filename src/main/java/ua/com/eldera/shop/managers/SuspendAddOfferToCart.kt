/*
 * Builds a cart purchase for the offer, sets its quantity and hands it to addCartPurchaseToCart.
 */
package ua.com.eldera.shop.managers

import ua.com.eldera.shop.model.database.CartPurchase

internal suspend fun DataManager.suspendAddOfferToCart(offerId: Int, quantity: Int) {
    val cartPurchase = CartPurchase(offerId)
    cartPurchase.quantity = quantity
    addCartPurchaseToCart(cartPurchase)
}
