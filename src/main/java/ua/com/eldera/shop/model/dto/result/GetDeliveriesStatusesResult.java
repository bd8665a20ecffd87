/*
 * Binds Result to a BaseListResult of DeliveryStatuses and adds no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.orders.DeliveryStatuses;

public class GetDeliveriesStatusesResult extends Result<BaseListResult<DeliveryStatuses>> {
}
