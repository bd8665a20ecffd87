package ua.com.eldera.shop.ui.cart

import ua.com.eldera.shop.utils.exts.containsSafe

/**
 * Подгружает дочерние отдельно от оффера
 */
fun CartPresenter.loadServices() {
    // Only offer items with an offersServices key that are not already loading start a load. The
    // loading state is keyed by the id as a string.
    model.offersServices.keys
            .let { cartItems -> model.getCartItems().filter { it.isOffer && cartItems.containsSafe(it.offer!!.id) && !isLoading(it.offer!!.id.toString()) } }
            .forEach { launchOnMain { loadService(it.offer!!.id) } }
}
