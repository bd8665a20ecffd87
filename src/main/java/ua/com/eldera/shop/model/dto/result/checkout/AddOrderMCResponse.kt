/*
 * Response type whose result holds a list of OrderInfo entries plus an authorized flag.
 */
package ua.com.eldera.shop.model.dto.result.checkout

import ua.com.eldera.shop.model.dto.RetailResponse
import ua.com.eldera.shop.model.dto.orders.OrderInfo
import ua.com.eldera.shop.model.dto.result.BaseListResult

class AddOrderMCResponse: RetailResponse<AddOrderMCResponse.Result>() {
    class Result: BaseListResult<OrderInfo>() {
        /**
         * Defaults to false until explicitly set.
         */
        var authorized = false
    }
}
