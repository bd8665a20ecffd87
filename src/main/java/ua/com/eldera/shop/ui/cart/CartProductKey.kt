package ua.com.eldera.shop.ui.cart

import ua.com.eldera.shop.model.dto.CartProduct
import ua.com.eldera.shop.repository.cartProductHash

/**
 * The key the cart repository knows a product by: the same hash that its delete operation matches.
 */
val CartProduct.cartKey: Int
    get() = cartProductHash()
