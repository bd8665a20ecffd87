/*
 * Caches the new purchases keyed by their hash codes and writes them to the cart DAO only when no
 * user is logged in.
 */
package ua.com.eldera.shop.managers

import ua.com.eldera.shop.model.database.CartPurchase

internal suspend fun DataManager.storeCartPurchases(newCartPurchases: List<CartPurchase>): Boolean {
    cartPurchases.putAll(newCartPurchases.map { it.hashCode() to it })
    if (!userManager.isLoggedIn()) {
        database.cartDao.upsertAll(newCartPurchases)
    }
    // Gathers the non-null offer ids of all non-null service items and returns true only if adding
    // them changed serviceOfferIds.
    return serviceOfferIds.addAll(newCartPurchases
            .asSequence()
            .map(ServiceItemsOfCartPurchase)
            .filterNotNull()
            .flatMap { it }
            .filterNotNull()
            .map(OfferIdOfServiceItem)
            .filterNotNull())
}
