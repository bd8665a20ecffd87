package ua.com.eldera.shop.ui.cart

import ua.com.eldera.shop.model.database.CartPurchase

/**
 * Обрабатывает изменения в покупке товара и передаёт
 * нужные изменения в корзину
 */

private fun CartPresenter.handlePurchase(it: CartPurchase) {
    // Each purchase is passed unchanged to editCartPurchase.
    launchOnMain { editCartPurchase(it) }
}
