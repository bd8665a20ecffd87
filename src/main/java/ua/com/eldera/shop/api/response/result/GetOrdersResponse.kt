/*
 * Response wrapping a BaseListResult of Order items in the RetailResponse envelope.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailResponse
import ua.com.eldera.shop.model.dto.orders.Order

class GetOrdersResponse : RetailResponse<BaseListResult<Order>>()
