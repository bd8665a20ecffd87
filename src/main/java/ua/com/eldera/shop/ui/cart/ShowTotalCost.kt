package ua.com.eldera.shop.ui.cart

/**
 * Sums every item's newValue and shows it with the first non-null currency found, else an empty
 * string.
 */
internal suspend fun CartPresenter.showTotalCost() {
    val currency = cartModel.cartItems.find { it.cost.currency != null }?.cost?.currency ?: ""
    val totalCostSum = cartModel.cartItems.sumOf { it.cost.newValue }
    launchBg { view?.showTotalCost(totalCostSum, currency) }
}
