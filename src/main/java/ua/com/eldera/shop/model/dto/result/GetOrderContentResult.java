/*
 * Pairs an order-info result with a delivery-statuses result in two public final fields, which the
 * constructor assigns once, exactly as passed, null included.
 */
package ua.com.eldera.shop.model.dto.result;

public class GetOrderContentResult {
	public final GetOrderInfoByIdResult orderInfoByIdResult;
	public final GetDeliveriesStatusesResult deliveriesStatusesResult;

	public GetOrderContentResult(GetOrderInfoByIdResult orderInfoByIdResult, GetDeliveriesStatusesResult deliveriesStatusesResult) {
		this.orderInfoByIdResult = orderInfoByIdResult;
		this.deliveriesStatusesResult = deliveriesStatusesResult;
	}
}
