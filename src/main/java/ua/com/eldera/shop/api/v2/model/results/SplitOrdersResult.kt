/*
 * Holds orders grouped by key, each listing purchase entries of the SplitOrdersRequest type.
 */
package ua.com.eldera.shop.api.v2.model.results

import ua.com.eldera.shop.api.v2.model.request.SplitOrdersRequest

class SplitOrdersResult(
    val orders: List<Order> = mutableListOf()
) {
    class Order(
        val key: String,
        val purchases: List<SplitOrdersRequest.Purchase> = mutableListOf()
    )
}
