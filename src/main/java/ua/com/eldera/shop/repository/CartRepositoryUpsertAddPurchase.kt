package ua.com.eldera.shop.repository

import ua.com.eldera.shop.model.database.CartPurchase

private suspend fun CartRepository.upsertAddPurchase(operation: CartRepository.CartOperation) {
    // Throws ClassCastException unless the caller passes an Add operation.
    val operationAdd = operation as CartRepository.CartOperation.Add
    database.cartDao.upsert(CartPurchase(operationAdd.cartPurchase))
}
