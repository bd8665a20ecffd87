/*
 * Builds the purchase list sent when a cart is split into orders. The secondary constructor
 * converts cart items: plain offers and services become offer purchases, and kits become kit
 * purchases with per-unit quantities.
 */
package ua.com.eldera.shop.api.v2.model.request

import ua.com.eldera.shop.model.dto.CartItem
import ua.com.eldera.shop.model.dto.CartService

class SplitOrdersRequest(
    val purchases: ArrayList<Purchase> = arrayListOf(),
) {
    /**
     * Branches are tried in the order offer, service, kit, so an item matching several takes the
     * first; items matching none, or whose offer, service or kit is null, are skipped without
     * error.
     */
    constructor(cartItems: List<CartItem>) : this() {
        for (cartItem in cartItems) {
            if (cartItem.isOffer()) {
                val offerId = cartItem.offer?.id ?: continue
                val offer = Purchase.Offer(offerId)
                purchases.add(Purchase(cartItem.quantity, offer))
            } else if (cartItem.isService()) {
                val service: CartService = cartItem.service ?: continue
                // A service is sent as its underlying offer id, so it looks like an ordinary offer
                // purchase.
                val offer = Purchase.Offer(service.offer.id)
                purchases.add(Purchase(cartItem.quantity, offer))
            } else if (cartItem.isKit) {
                val kit = cartItem.kit ?: continue
                val kitUnits = kit.units
                val units = mutableListOf<Purchase.Kit.Unit>()
                for (unit in kitUnits) units.add(Purchase.Kit.Unit(
                    unitId = unit.id,
                    offerId = unit.offer.id,
                    quantity = unit.offer.quantity * cartItem.quantity,
                ))
                val kitPurchase = Purchase.Kit(
                    offerId = kit.baseOffer.id,
                    kitId = kit.id,
                    units = units,
                )
                // Kit purchases leave offer null; the kit's base offer id goes inside Kit instead.
                purchases.add(Purchase(cartItem.quantity, null, kitPurchase))
            }
        }
    }

    class Purchase(
        var quantity: Int = 1,
        var offer: Offer? = null,
        var kit: Kit? = null,
    ) {

        class Offer(
            val id: Int,
        )

        class Kit(
            val offerId: Int,
            val kitId: Int,
            val units: List<Unit> = emptyList(),
        ) {
            class Unit(
                val unitId: Int,
                val offerId: Int,
                val quantity: Int = 1,
            )
        }
    }
}
