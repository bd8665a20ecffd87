/*
 * Yields the values of a cart purchase's service item map, or null when that map is null.
 */
package ua.com.eldera.shop.managers

import ua.com.eldera.shop.model.database.CartPurchase

internal object ServiceItemsOfCartPurchase : (CartPurchase) -> Collection<CartPurchase.ServiceItem?>? {
    override fun invoke(it: CartPurchase) = it.serviceItems?.values
}
