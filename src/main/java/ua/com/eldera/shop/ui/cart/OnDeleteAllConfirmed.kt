/*
 * Snapshots then clears the cart, so deleteAllFromCart and the unit count still see the removed
 * items.
 */
package ua.com.eldera.shop.ui.cart

internal suspend fun CartPresenter.onDeleteAllConfirmed() {
    val cartItems = executeScoped { cartModel.cartItems.toList() }
    cartModel.cartItems.clear()
    updateTotalCost()
    deleteAllFromCart(cartItems)
    view?.showItemsDeleted(countCartUnits(cartItems))
    load()
}
