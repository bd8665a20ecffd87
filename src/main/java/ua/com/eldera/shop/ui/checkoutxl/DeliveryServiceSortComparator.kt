/*
 * Sorts delivery services ascending by order; any other element type makes the unchecked cast
 * throw ClassCastException.
 */
package ua.com.eldera.shop.ui.checkoutxl

import ua.com.eldera.shop.api.response.result.CheckoutOrdersResult

internal class DeliveryServiceSortComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (a as CheckoutOrdersResult.Order.Delivery.Service).order,
        (b as CheckoutOrdersResult.Order.Delivery.Service).order
    )
}
