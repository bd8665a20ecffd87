package ua.com.eldera.shop.repository

import logging.Logger

internal suspend fun CartRepository.edit(offerOrKitId: Int, quantity: Int) {
    Logger.log(">>> >>> EDIT CART PURCHASE: $offerOrKitId count $quantity")
    // Gift arguments are left out, so Edit uses its default values for them.
    operations.emit(CartRepository.CartOperation.Edit(offerOrKitId, quantity))
}
