/*
 * Deletes every non-service cart item through the presenter concurrently and suspends until all
 * deletions finish.
 */
package ua.com.eldera.shop.ui.cart

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import ua.com.eldera.shop.model.dto.CartItem

/**
 * Results come back in input order; a list with only services or no items yields an empty list.
 */
private suspend fun CoroutineScope.deleteAllFromCart(presenter: CartPresenter, cartItems: List<CartItem>) = cartItems
    .filterNot { it.isService() }
    .map { async { presenter.deleteCartItem(it) } }
    .awaitAll()
