/*
 * Logs the given purchase, then emits an Add operation to the repository's operations.
 */
package ua.com.eldera.shop.repository

import logging.Logger
import ua.com.eldera.shop.model.dto.CartPurchase

internal suspend fun CartRepository.add(cartPurchase: CartPurchase) {
    Logger.log(">>> >>> ADD CART PURCHASE: $cartPurchase")
    operations.emit(CartRepository.CartOperation.Add(cartPurchase))
}
