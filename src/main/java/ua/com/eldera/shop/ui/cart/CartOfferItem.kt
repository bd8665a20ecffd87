package ua.com.eldera.shop.ui.cart

import ua.com.eldera.shop.model.dto.CartItem

/**
 * A cart offer's row with the services it can be bought with; isSelected while it is picked in selection mode.
 */
class CartOfferItem(val cartItem: CartItem, val services: List<CartOfferService>?, var isSelected: Boolean = false)
