/*
 * Binds Result to a BaseListResult of the v1 Order type.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.v1.Order;

public class GetOrdersResult extends Result<BaseListResult<Order>> {
}
