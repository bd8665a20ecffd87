/*
 * Response type carrying a single OrderXl queue ticket.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailResponse
import ua.com.eldera.shop.model.dto.orders.OrderXl

class GetQueueTicketResponse : RetailResponse<OrderXl.QueueTicket>()
