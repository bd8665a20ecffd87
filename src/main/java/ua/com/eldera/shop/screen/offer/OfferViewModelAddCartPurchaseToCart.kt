/*
 * Saves the offer with the current service items as a local cart purchase. For an authorised user
 * it also sends that purchase to the server, and checkout runs only when `showCart` is set and the
 * server accepted it.
 */
package ua.com.eldera.shop.screen.offer

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.model.dto.Offer

private suspend fun OfferViewModel.addCartPurchaseToCart(offer: Offer, showCart: Boolean) {
  val cartPurchase = CartPurchase(offer.id, serviceItems)
  dataManager.saveCartPurchase(cartPurchase)
  if (!userManager.isAuthorized) {
    if (showCart) {
      checkoutAction(offer)
    }
  } else {
    when (repository.addToCart(cartPurchase)) {
      is ApiResult2.Success -> {
        if (showCart) {
          checkoutAction(offer)
        }
      }
      is ApiResult2.Error -> setCounter(R.string.request_failure)
      is ApiResult2.ConnectionError -> requestRetry()
    }
  }
}
