/*
 * Turns cart lines into a flat purchase list where each purchase points at either a single offer
 * id or a kit with its units. The secondary constructor starts from an empty list through the
 * primary one and then appends purchases.
 */
package ua.com.eldera.shop.api.model.request

import ua.com.eldera.shop.model.dto.CartProduct

class SplitOrdersRequest(
	val purchases: ArrayList<Purchase> = arrayListOf()
) {

	constructor(cartProducts: List<CartProduct>) : this() {
		for (cartProduct in cartProducts) {
			// Branches are tried in order, so an offer line never reaches the service or kit
			// branch. A line that matches none, or whose offer, service or kit is null, adds
			// nothing.
			when {
				cartProduct.isOffer -> {
					val offer = cartProduct.offer ?: continue
					purchases.add(
						Purchase(
							quantity = cartProduct.quantity,
							offer = Purchase.Offer(
								id = offer.id
							)
						)
					)
				}

				cartProduct.services != null -> {
					// Only the first service's offer id is sent; an empty list skips the line.
					val service = cartProduct.services?.firstOrNull() ?: continue
					purchases.add(
						Purchase(
							quantity = cartProduct.quantity,
							offer = Purchase.Offer(
								id = service.offer.id
							)
						)
					)
				}

				cartProduct.isKit -> {
					val cartKit = cartProduct.kit ?: continue
					purchases.add(
						Purchase(
							quantity = cartProduct.quantity,
							kit = Purchase.Kit(
								offerId = cartKit.offer.id,
								kitId = cartKit.id,
								units = cartKit.units.map {
									// Unit quantity scales by the line quantity: a unit of 2 in a
									// kit line of 3 sends 6.
									Purchase.Kit.Unit(
										unitId = it.id,
										offerId = it.offer.id,
										quantity = it.offer.quantity * cartProduct.quantity
									)
								}
							)
						)
					)
				}
			}
		}
	}

	class Purchase(
		var quantity: Int = 1,
		var offer: Offer? = null,
		var kit: Kit? = null
	) {

		class Offer(
			val id: Int
		)

		class Kit(
			val offerId: Int,
			val kitId: Int,
			val units: List<Unit> = emptyList()
		) {

			class Unit(
				val unitId: Int,
				val offerId: Int,
				val quantity: Int = 1
			)
		}
	}
}
