/*
 * Sorts Pickup entries ascending by their order value; any other element type throws
 * ClassCastException.
 */
package ua.com.eldera.shop.ui.checkoutxl

import ua.com.eldera.shop.api.response.result.CheckoutOrdersResult

internal class PickupOrderComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (a as CheckoutOrdersResult.Order.Delivery.Service.Pickup).order,
        (b as CheckoutOrdersResult.Order.Delivery.Service.Pickup).order
    )
}
