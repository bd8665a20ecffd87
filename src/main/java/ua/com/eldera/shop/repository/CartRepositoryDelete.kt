/*
 * Logs the offer id and emits a Delete operation for it.
 */
package ua.com.eldera.shop.repository

import logging.Logger

internal suspend fun CartRepository.delete(id: Int) {
    Logger.log(">>> >>> DELETE OFFER: $id")
    operations.emit(CartRepository.CartOperation.Delete(id))
}
