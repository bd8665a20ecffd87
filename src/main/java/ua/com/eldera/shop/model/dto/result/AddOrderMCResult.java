/*
 * Binds Result to a BaseListResult of OrderInfo and adds no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.orders.OrderInfo;

public class AddOrderMCResult extends Result<BaseListResult<OrderInfo>> {
}
