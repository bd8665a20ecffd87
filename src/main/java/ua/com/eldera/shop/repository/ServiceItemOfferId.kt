/*
 * Maps a cart service item to its offer id, which may be null.
 */
package ua.com.eldera.shop.repository

import ua.com.eldera.shop.model.database.CartPurchase

internal object ServiceItemOfferId : (CartPurchase.ServiceItem) -> Int? {
    override fun invoke(it: CartPurchase.ServiceItem) = it.offerId
}
