/*
 * Orders option values by their order field ascending, with null orders sorted first.
 */
package ua.com.eldera.shop.ui.view

import ua.com.eldera.shop.api.response.result.OfferOptionsResult.Option

class OrderComparator : Comparator<Option.Value> {
    override fun compare(first: Option.Value, second: Option.Value): Int {
        return compareValues(first.order, second.order)
    }
}
