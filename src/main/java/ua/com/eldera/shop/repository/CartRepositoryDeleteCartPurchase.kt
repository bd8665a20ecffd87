/*
 * Converts the purchase into its database entity and deletes that entity through cartDao.
 */
package ua.com.eldera.shop.repository

import ua.com.eldera.shop.model.dto.CartPurchase

private suspend fun CartRepository.deleteCartPurchase(cartPurchase: CartPurchase) {
    database.cartDao.delete(ua.com.eldera.shop.model.database.CartPurchase(cartPurchase))
}
