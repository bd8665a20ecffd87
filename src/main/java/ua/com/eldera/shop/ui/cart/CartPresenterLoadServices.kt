package ua.com.eldera.shop.ui.cart

import ua.com.eldera.shop.utils.exts.containsSafe

/**
 * Подгружает дочерние отдельно от оффера
 */
fun CartPresenter.loadServices() {
    // Only offer items with an offerServices key that are not already loading start a load. The
    // loading state is keyed by the id as a string.
    model.offerServices.keys
            .let { cartItems -> model.cartItems.filter { it.isOffer() && cartItems.containsSafe(it.offer!!.id) && !isLoadingKey(it.offer!!.id.toString()) } }
            .forEach { launch { loadService(it.offer!!.id) } }
}
