/*
 * Groups purchases into keyed orders, reusing the request's purchase type so split results mirror
 * the request's shape.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.model.request.SplitOrdersRequest

class SplitOrdersResult(val orders: List<Order> = ArrayList()) {
    class Order(
        val key: String,
        val purchases: List<SplitOrdersRequest.Purchase> = ArrayList()
    )
}
