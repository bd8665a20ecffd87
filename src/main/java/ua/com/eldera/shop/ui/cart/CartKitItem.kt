package ua.com.eldera.shop.ui.cart

import ua.com.eldera.shop.model.dto.CartItem

/**
 * A cart kit's row: the kit's cart entry, with its base offer and units.
 */
class CartKitItem(val cartItem: CartItem)
