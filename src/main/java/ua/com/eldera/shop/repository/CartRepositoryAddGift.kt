/*
 * Attaches a gift to an offer already in the cart by emitting Edit with that purchase's current
 * quantity.
 */
package ua.com.eldera.shop.repository

import logging.Logger

internal suspend fun CartRepository.addGift(offerId: Int, giftId: Int, offerGiftId: Int) {
    Logger.log(">>> >>> ADD GIFT offerId: $offerId, giftId: $giftId, offerGiftId: $offerGiftId")
    // If no purchase has this offerId, nothing is emitted; otherwise the first match is used.
    cartPurchases.firstOrNull { it.offerId == offerId }?.let { purchase ->
        operations.emit(
            CartRepository.CartOperation.Edit(
                offerId,
                purchase.quantity,
                giftId,
                offerGiftId,
            )
        )
    }
}
