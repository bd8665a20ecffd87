/*
 * Extension that logs the offer and its services, then emits a SetServices operation into the
 * cart's operations flow.
 */
package ua.com.eldera.shop.repository

import logging.Logger
import ua.com.eldera.shop.model.dto.CartPurchase

suspend fun CartRepository.setServices(offerId: Int, services: List<CartPurchase.Service>) {
    Logger.debug(">>> >>> SET SERVICES: $offerId [$services]")
    this.operations.emit(CartRepository.CartOperation.SetServices(offerId, services))
}
