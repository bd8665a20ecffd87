/*
 * Logs the new service quantity and emits an EditService operation for the given offer and
 * service.
 */
package ua.com.eldera.shop.repository

import logging.Logger

internal suspend fun CartRepository.editService(offerId: Int, serviceId: Int, quantity: Int) {
    Logger.log(">>> >>> EDIT SERVICE: offerId $offerId, serviceId: $serviceId, count $quantity")
    operations.emit(CartRepository.CartOperation.EditService(offerId, serviceId, quantity))
}
