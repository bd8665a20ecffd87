/*
 * Types the orders reply as a RetailResponse whose payload is a BaseListResult of Order.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.orders.Order;

public class GetOrdersResponse extends RetailResponse<BaseListResult<Order>> {}
