/*
 * Describes an order by cost, status title and colour, creation date and purchases, each purchase
 * reduced to id and image.
 */
package ua.com.eldera.shop.model.dto

import java.util.Date

data class MainOrder(val id: Int,
                     val cost: Double,
                     val statusTitle: String,
                     val statusColor: String,
                     val created: Date,
                     val purchases: List<Purchase>) {

    data class Purchase(val id: Int,
                        val image: String)
}
