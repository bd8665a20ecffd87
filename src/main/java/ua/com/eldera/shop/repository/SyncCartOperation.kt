/*
 * Extension that emits a SyncCart operation with the given products into the cart's operations
 * flow.
 */
package ua.com.eldera.shop.repository

import ua.com.eldera.shop.model.dto.CartProduct

suspend fun CartRepository.emitSync(cartProducts: List<CartProduct>) {
    this.operations.emit(CartRepository.CartOperation.SyncCart(cartProducts))
}
