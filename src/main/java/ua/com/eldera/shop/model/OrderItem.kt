/*
 * List item pairing an order with an optional queue ticket; passes 6 to BaseItem.
 */
package ua.com.eldera.shop.model

import ua.com.eldera.shop.model.dto.QueueTicket
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.base.BaseItem

data class OrderItem(
    val order: Order,
    val queueTicket: QueueTicket?
): BaseItem(6)
