/*
 * Orders response: an Order-typed BaseListResult with a page total and a search-available flag.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.orders.Order

data class GetOrdersResult(
    val searchAvailable: Boolean,
    val totalPages: Int
) : BaseListResult<Order>()
