/*
 * Types the delivery statuses reply as a RetailListResponse of DeliveryStatuses from the orders
 * package, adding no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.RetailListResponse;
import ua.com.eldera.shop.model.dto.orders.DeliveryStatuses;

public class GetDeliveriesStatusesResponse extends RetailListResponse<DeliveryStatuses> {
}
