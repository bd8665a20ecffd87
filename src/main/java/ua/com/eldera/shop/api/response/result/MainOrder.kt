/*
 * Models one order result: its cost, status title and colour, creation date and the items
 * purchased.
 */
package ua.com.eldera.shop.api.response.result

import java.util.Date

data class MainOrder(
    val id: Int,
    val cost: Double,
    val statusTitle: String,
    val statusColor: String,
    val created: Date,
    val purchases: List<Purchase>
) {
    data class Purchase(val id: Int, val image: String)
}
