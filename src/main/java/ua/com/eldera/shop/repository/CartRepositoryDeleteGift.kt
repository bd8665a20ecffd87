/*
 * Logs the offer id and emits a DeleteGift operation for that offer.
 */
package ua.com.eldera.shop.repository

import logging.Logger

internal suspend fun CartRepository.deleteGift(offerId: Int) {
    Logger.log(">>> >>> DELETE GIFT: $offerId")
    operations.emit(CartRepository.CartOperation.DeleteGift(offerId))
}
