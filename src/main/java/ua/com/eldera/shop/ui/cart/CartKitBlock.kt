package ua.com.eldera.shop.ui.cart

import ua.com.eldera.shop.model.dto.CartPurchase
import ua.com.eldera.shop.ui.offer.taball.OfferListItem

/**
 * One kit offered in the cart's kits row: its offers, its total cost and old cost, the purchase that
 * adds it to the cart and whether that purchase is already there.
 */
data class CartKitBlock(
    val cartPos: Int,
    val kitId: Int,
    val title: String,
    val cost: Double,
    val oldCost: Double,
    val showFullDiscount: Boolean,
    val items: List<OfferListItem>,
    val kitPurchase: CartPurchase,
    val shouldDisplayAsAddedToCart: Boolean,
    val kitsCount: Int
) {
    val quantity: Int get() = kitPurchase.quantity
}
