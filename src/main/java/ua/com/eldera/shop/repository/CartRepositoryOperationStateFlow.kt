/*
 * Defines a private handler that takes one CartOperation; its body is empty.
 */
package ua.com.eldera.shop.repository

private suspend fun CartRepository.onOperation(operation: CartRepository.CartOperation) {}
