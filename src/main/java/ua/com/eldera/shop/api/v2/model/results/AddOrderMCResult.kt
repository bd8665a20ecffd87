/*
 * Extends BaseListResult over OrderInfo items with a mutable authorized flag, which starts as
 * false.
 */
package ua.com.eldera.shop.api.v2.model.results

import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.orders.OrderInfo

class AddOrderMCResult : BaseListResult<OrderInfo>() {

    var authorized = false
}
