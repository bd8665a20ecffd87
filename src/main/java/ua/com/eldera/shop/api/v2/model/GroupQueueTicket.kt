/*
 * Holds one order's queue result: its id, nullable number, status and message text, and an
 * optional queue ticket that defaults to null.
 */
package ua.com.eldera.shop.api.v2.model

import ua.com.eldera.shop.model.dto.orders.OrderXl

class GroupQueueTicket(val orderId: Int = 0,
                       val number: String? = "",
                       val status: String = "",
                       val message: String = "",
                       val ticket: OrderXl.QueueTicket? = null) {
    companion object {
        const val SUCCESS = "success"
    }
}
