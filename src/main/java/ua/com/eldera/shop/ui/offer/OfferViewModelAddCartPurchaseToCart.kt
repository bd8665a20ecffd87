/*
 * Builds a cart line from an offer plus the view model's selected services and gift, and adds it
 * through cartRepository. When showCart is set, it then refreshes the offer.
 */
package ua.com.eldera.shop.ui.offer

import ua.com.eldera.shop.model.dto.CartPurchase
import ua.com.eldera.shop.model.dto.Offer

fun OfferViewModel.addCartPurchaseToCart(
  offer: Offer,
  showCart: Boolean
) {
  val cartPurchase = CartPurchase(offerId = offer.id).apply {
    // An empty selection is stored as null rather than as an empty collection.
    services = if (selectedServices.isEmpty()) {
      null
    } else {
      selectedServices
    }

    // the view model's selected gift, not the purchase's own field
    val selectedGift = this@addCartPurchaseToCart.gift
    // Only the gift's id and its offer's id are copied into the purchase.
    gift = if (selectedGift != null) {
      CartPurchase.Gift(
        id = selectedGift.id,
        offerId = selectedGift.offer.id
      )
    } else {
      null
    }
  }
  cartRepository.add(cartPurchase)
  if (showCart) {
    updateOffer(offer)
  }
}
