/*
 * Orders list result, typed as a BaseListResult of Order records.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.orders.Order;

public class V4GetOrdersResult extends Result<BaseListResult<Order>>{
}
