/*
 * Builds a cart purchase from a kit's chosen offers; one already in the cart logs opening the cart
 * and requests finish, otherwise it is added.
 */
package ua.com.eldera.shop.screen.promotion

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.model.dto.Offer

internal suspend fun PromotionViewModel.buyKit(selectedOffers: Map<Int, Offer>, offerId: Int, kitId: Int) {
    // Both maps keep the selection's keys, mapping them to offer ids and quantities.
    val cartPurchase = CartPurchase(
        offerId = offerId,
        kitId = kitId,
        selectedOffers = selectedOffers.mapValues { it.value.id },
        quantity = selectedOffers.mapValues { it.value.quantity }
    )
    if (dataManager.isInCart(cartPurchase)) {
        analyticsManager.trackOpenCart("PromotionPage", "kit")
        requestFinish()
    } else {
        dataManager.addCartPurchaseToCart(cartPurchase)
        setCounter(R.string.add_all_offer_to_cart)
    }
}
