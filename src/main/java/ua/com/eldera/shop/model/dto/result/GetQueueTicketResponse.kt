/*
 * Typed response whose payload is a single QueueTicket, not a list.
 */
package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.QueueTicket
import ua.com.eldera.shop.model.dto.RetailResponse

class GetQueueTicketResponse : RetailResponse<QueueTicket>()
