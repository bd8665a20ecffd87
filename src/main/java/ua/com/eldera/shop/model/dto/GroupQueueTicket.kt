/*
 * Carries one order's queue-ticket result: number, status text, message and an optional
 * Order.QueueTicket, all defaulted.
 */
package ua.com.eldera.shop.model.dto

import ua.com.eldera.shop.model.dto.orders.Order

class GroupQueueTicket(
    val orderId: Int = 0,
    val number: String? = "",
    val status: String = "",
    val message: String = "",
    val ticket: Order.QueueTicket? = null
) {
    companion object {
        const val STATUS_OK = "ok"
    }
}
