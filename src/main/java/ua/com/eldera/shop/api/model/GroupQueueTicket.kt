/*
 * Holds one order's queue result: its ticket number, status, message and optional ticket.
 */
package ua.com.eldera.shop.api.model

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
