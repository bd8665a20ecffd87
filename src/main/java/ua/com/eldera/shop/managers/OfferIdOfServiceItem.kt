/*
 * Maps a cart purchase service item to its offer id, which may be null.
 */
package ua.com.eldera.shop.managers

import ua.com.eldera.shop.model.database.CartPurchase

internal object OfferIdOfServiceItem : (CartPurchase.ServiceItem) -> Int? {
    override fun invoke(it: CartPurchase.ServiceItem) = it.offerId
}
