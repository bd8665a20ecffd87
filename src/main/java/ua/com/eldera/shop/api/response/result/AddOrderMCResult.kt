/*
 * Order-list result that also reports whether the user was authorized.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.orders.OrderInfo

class AddOrderMCResult : BaseListResult<OrderInfo>() {
  var authorized: Boolean = false
}
