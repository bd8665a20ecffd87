/*
 * Logs the offer and its three service identifiers, then emits an AddService operation carrying
 * all four ids in that order.
 */
package ua.com.eldera.shop.repository

import logging.Logger

internal suspend fun CartRepository.addService(
    offerId: Int,
    serviceId: Int,
    serviceItemId: Int,
    serviceOfferId: Int,
) {
    Logger.log(">>> >>> ADD SERVICE: $offerId [$serviceId, $serviceItemId, $serviceOfferId]")
    operations.emit(
        CartRepository.CartOperation.AddService(
            offerId,
            serviceId,
            serviceItemId,
            serviceOfferId
        )
    )
}
