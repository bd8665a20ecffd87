/*
 * Caches the purchases, writes them to the database only when getCartCountFlow returns false, and
 * adds the non-null offer ids of their service items to serviceOfferIds.
 */
package ua.com.eldera.shop.repository

import ua.com.eldera.shop.model.database.CartPurchase

internal suspend fun DataManager.saveCartPurchases(newCartPurchases: List<CartPurchase>): Boolean {
    // Purchases with equal hash codes overwrite one another in the cache.
    val purchases = newCartPurchases.map { it.hashCode() to it }
    cartPurchases.putAll(purchases)
    if (!userManager.getCartCountFlow()) {
        database.cartPurchaseDao().insert(newCartPurchases)
    }
    return serviceOfferIds.addAll(newCartPurchases
        .asSequence()
        .mapNotNull(ServiceItemsSelector)
        .flatten()
        .mapNotNull(ServiceItemOfferId))
}
