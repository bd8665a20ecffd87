/*
 * List response that returns OrderInfo items for an order cancellation.
 */
package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.RetailListResponse
import ua.com.eldera.shop.model.dto.orders.OrderInfo

class CancelOrderResponse : RetailListResponse<OrderInfo>()
