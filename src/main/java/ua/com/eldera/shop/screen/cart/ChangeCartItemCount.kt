/*
 * Recalculates the cart total for a new item quantity, reports the change to analytics, and emits
 * a CartPurchase on cartPurchaseFlow.
 */
package ua.com.eldera.shop.screen.cart

import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.model.dto.CartProduct
import ua.com.eldera.shop.model.dto.Offer

private suspend fun CartViewModel.changeCartItemCount(item: CartProduct, count: Int) {
    val cartlog: Offer? = item.offer ?: item.kit?.baseOffer
    cartlog?.let { analytics.trackCartItemChange("Cart", it, count, isIncrease = count > item.quantity, kitId = item.kit?.id) }

    val newCartItems = cartProducts.map {
        // Only the changed item is rescaled by its unit price; for example, cost 300 at quantity 3
        // set to 5 gives 300 / 3 * 5 = 500.
        if (it == item) it.cost.newValue / it.quantity * count else it.cost.newValue
    }
    eventsFor.value = CartViewModel.ShowTempTotalCost(newCartItems.sum())

    val purchase = CartPurchase(item, count)
    cartPurchaseFlow.emit(purchase)
}
