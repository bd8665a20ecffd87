/*
 * Wraps an offer id and quantity in a CartPurchase and passes it to addCartPurchaseToCart.
 */
package ua.com.eldera.shop.repository

import ua.com.eldera.shop.model.database.CartPurchase

internal suspend fun DataManager.addOfferToCart(offerId: Int, quantity: Int) =
    CartPurchase(offerId).let {
        it.quantity = quantity
        addCartPurchaseToCart(it)
    }
