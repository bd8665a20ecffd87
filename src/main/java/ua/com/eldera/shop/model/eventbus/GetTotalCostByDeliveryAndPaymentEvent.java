/*
 * Wraps one GetTotalCostByDeliveryAndPaymentResult in a public final field that the constructor
 * assigns once and nothing reassigns.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.result.GetTotalCostByDeliveryAndPaymentResult;

public class GetTotalCostByDeliveryAndPaymentEvent {

    public final GetTotalCostByDeliveryAndPaymentResult result;

    public GetTotalCostByDeliveryAndPaymentEvent(GetTotalCostByDeliveryAndPaymentResult result) {
        this.result = result;
    }
}
