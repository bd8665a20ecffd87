/*
 * Returns the values of a purchase's service-item map, or null when it has no map.
 */
package ua.com.eldera.shop.repository

import ua.com.eldera.shop.model.database.CartPurchase

internal object ServiceItemsSelector : (CartPurchase) -> Collection<CartPurchase.ServiceItem>? {
    override fun invoke(it: CartPurchase) = it.serviceItems?.values
}
