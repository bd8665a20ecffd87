/*
 * Turns cart items into list rows: kits become CartKitItem, and offers become CartOfferItem with,
 * when the offer has services, one CartOfferService per service paired with its matching cart
 * entry. Service entries and other items get no row of their own. An empty result only updates the
 * total cost; otherwise the rows are shown and the cart is saved, and the total is shown in both
 * cases.
 */
package ua.com.eldera.shop.ui.cart

import ua.com.eldera.shop.model.dto.CartItem

internal suspend fun CartPresenter.showItems() {
    // Nothing is built while isLoading() is true.
    if (isLoading()) return
    launch {
        val items = mutableListOf<Any>()
        // Service entries are collected once, so each offer can pick out its own by baseOfferId
        // below.
        val services = cartModel.cartItems.filter { it.isService() }
        cartModel.cartItems.forEach { item ->
            when {
                item.isKit -> items += CartKitItem(item)
                item.isOffer() -> {
                    val itemId = item.offer!!.id
                    val cartServices = cartModel.offerServices[itemId]
                    // A missing map entry gives the row null rather than an empty service list.
                    if (cartServices == null) {
                        items += CartOfferItem(item, null)
                    } else {
                        val checked = cartModel.selectedOfferIds.contains(itemId)

                        // Service entries of the cart that belong to this offer
                        val offerServices = mutableListOf<CartItem>()
                        services.forEach { currentService ->
                            if (currentService.service!!.serviceData.baseOfferId == itemId) {
                                offerServices.add(currentService)
                            }
                        }

                        val offerServiceList = mutableListOf<CartOfferService>()
                        // Rows follow the order of offerServices; for example, services A and B
                        // with only B in the cart give (A, null) and (B, entry).
                        cartServices.forEach { service ->
                            val serviceId = service.id
                            val cartService = offerServices.find { cartService ->
                                val cartServiceId = cartService.service!!.serviceData.serviceId
                                cartServiceId == serviceId
                            }
                            offerServiceList.add(CartOfferService(itemId, cartService, service))
                        }
                        items += CartOfferItem(item, offerServiceList, checked)
                    }
                }
            }
        }
        if (items.isEmpty()) {
            launchBg { updateTotalCost() }
        } else {
            // Counts rows, not units: an offer with its services is one row, so showDeleteAll gets
            // true only for two or more rows.
            val cartItemSize = items.size
            launchBg {
                view?.showDeleteAll(cartItemSize > 1)
                cartModel.saveCartItems(cartModel.cartItems)
                view?.showItems(items)
            }
        }
        showTotalCost()
    }
}
