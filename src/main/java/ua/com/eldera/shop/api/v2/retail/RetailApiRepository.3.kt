// Piece of RetailApiRepository: its calls of the XL-era orders (model.dto.orders.OrderXl), which join the class when
// OrderXl builds.

import ua.com.eldera.shop.model.dto.orders.OrderXl

    suspend fun queueTicket(orderId: Int, outside: Boolean?, comment: String?, ordersHash: String?): NetworkResult<OrderXl.QueueTicket> =
        executeRetailRequest { xlApi.queueTicket(orderId, outside, comment, ordersHash) }

    /**
     * The order calls use xlApi with executeRetailRequest, not retailApi with executeRequest.
     * ordersHash is passed through unchanged.
     */
    suspend fun orders(ordersHash: String, offset: Int): NetworkResult<BaseListResult<OrderXl>> =
        executeRetailRequest {
            // page size
            xlApi.orders(ordersHash, offset, 36)
        }

    suspend fun order(orderId: Int, ordersHash: String): NetworkResult<OrderXl> =
        executeRetailRequest {
            xlApi.order(orderId, ordersHash)
        }

    suspend fun ordersTYP(ordersIds: List<Int>, ordersHash: String): NetworkResult<BaseListResult<OrderXl>> = executeRetailRequest {
        // The ids go as one comma-separated string, e.g. [3, 7] becomes "3,7"; an empty list sends
        // "".
        xlApi.ordersTyp(ordersIds.joinToString(","), ordersHash)
    }
