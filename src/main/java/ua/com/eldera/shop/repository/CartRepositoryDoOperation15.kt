package ua.com.eldera.shop.repository

import ua.com.eldera.shop.model.database.CartPurchase

private suspend fun CartRepository.upsertAddPurchase(operation: CartRepository.CartOperation) {
    // Throws ClassCastException unless the caller passes an AddPurchase operation.
    val operationAdd = operation as CartRepository.CartOperation.AddPurchase
    database.cartDao().upsert(CartPurchase(operationAdd.cartPurchase))
}
