package ua.com.eldera.shop.ui.cart

import ua.com.eldera.shop.utils.exts.toListValid

/**
 * Reads the cart items again on every call, with nothing cached here.
 */
private fun CartPresenter.cartItems() = model.getCartItems().toListValid()
