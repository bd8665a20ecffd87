/*
 * Order list result that also carries an optional title, an optional message and a nullable flag
 * for showing market messages.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.orders.Order

data class OrdersTypResult(
    val typTitle: String?,
    val typMessage: String?,
    val showMarketMessages: Boolean?
): BaseListResult<Order>()
