/*
 * Holds checkout orders split by key, each reusing the request's purchase shape.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.model.request.SplitOrdersRequest

class CheckoutSplitResult(
	val orders: List<Order> = arrayListOf()
) {

	class Order(
		val key: String,
		val purchases: List<SplitOrdersRequest.Purchase> = arrayListOf()
	)
}
