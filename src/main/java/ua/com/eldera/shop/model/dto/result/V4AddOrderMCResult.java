/*
 * Result of adding an order, carrying OrderInfo records in a BaseListResult.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.orders.OrderInfo;

public class V4AddOrderMCResult extends Result<BaseListResult<OrderInfo>> {
}
