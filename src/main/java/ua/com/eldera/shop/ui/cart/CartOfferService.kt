package ua.com.eldera.shop.ui.cart

import ua.com.eldera.shop.api.v2.model.OfferService
import ua.com.eldera.shop.model.dto.CartItem

/**
 * A service that the cart's offer can be bought with; cartItem is the service's cart entry when it was chosen.
 */
data class CartOfferService(val offerId: Int, val cartItem: CartItem?, val service: OfferService)
