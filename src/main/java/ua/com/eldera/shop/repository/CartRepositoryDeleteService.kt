/*
 * Logs the offer and service ids and emits a DeleteService operation for that pair.
 */
package ua.com.eldera.shop.repository

import logging.Logger

internal suspend fun CartRepository.deleteService(offerId: Int, serviceId: Int) {
    Logger.log(">>> >>> DELETE SERVICE: $offerId [$serviceId]")
    operations.emit(CartRepository.CartOperation.DeleteService(offerId, serviceId))
}
