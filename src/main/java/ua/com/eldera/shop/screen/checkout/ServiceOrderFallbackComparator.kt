/*
 * Sorts delivery services in ascending order of their order field; the comparison matches
 * ServiceOrderComparator's exactly, so both produce the same order.
 */
package ua.com.eldera.shop.screen.checkout

import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult

class ServiceOrderFallbackComparator : Comparator<CheckoutCalculateResult.Order.Delivery.Service> {
	override fun compare(o1: CheckoutCalculateResult.Order.Delivery.Service, o2: CheckoutCalculateResult.Order.Delivery.Service): Int {
		return compareValues(o1.order, o2.order)
	}
}
