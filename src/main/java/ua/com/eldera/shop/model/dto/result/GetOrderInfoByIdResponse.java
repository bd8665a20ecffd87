/*
 * Types the order-by-id reply as a RetailListResponse of OrderInfo, so the order arrives in list
 * form.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.RetailListResponse;
import ua.com.eldera.shop.model.dto.orders.OrderInfo;

public class GetOrderInfoByIdResponse extends RetailListResponse<OrderInfo> {
}
