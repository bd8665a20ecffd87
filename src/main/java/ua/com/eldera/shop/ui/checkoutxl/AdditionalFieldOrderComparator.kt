/*
 * Sorts payment additional fields by their order value, ascending; any other element type throws
 * ClassCastException.
 */
package ua.com.eldera.shop.ui.checkoutxl

import ua.com.eldera.shop.api.response.result.CheckoutDataResult

internal class AdditionalFieldOrderComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (a as CheckoutDataResult.Order.Data.Payment.AdditionalField).order,
        (b as CheckoutDataResult.Order.Data.Payment.AdditionalField).order
    )
}
