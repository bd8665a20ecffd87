/*
 * Holds the orders loaded so far and the server's total count, and fetches one page of orders from
 * a given offset through ApiRepository.
 */
package ua.com.eldera.shop.ui.promotionregistration.pickordernumber

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.orders.OrderXl
import ua.com.eldera.shop.ui.base.BaseModel

class PickOrderNumberModel: BaseModel() {

    val orders = mutableListOf<OrderXl>()
    /**
     * Stays -1 until the first successful response, which keeps loadMore from firing before any
     * page is known.
     */
    var total = -1 // number of orders on the server

    suspend fun fetchOrders(offset: Int): ApiResult<BaseListResult<OrderXl>> {
        return ApiRepository.getInstance().getOrders(null, offset)
    }

}
