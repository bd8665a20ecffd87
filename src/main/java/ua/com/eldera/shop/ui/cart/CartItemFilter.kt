package ua.com.eldera.shop.ui.cart

import ua.com.eldera.shop.model.dto.CartItem

// Accepts cart entries that are offers, kits or services.
internal object CartItemFilter : Function1<CartItem, Boolean> {
    /**
     * Any entry that is none of these three kinds is rejected.
     */
    override fun invoke(it: CartItem): Boolean = it.isOffer() || it.isKit() || it.isService()
}
