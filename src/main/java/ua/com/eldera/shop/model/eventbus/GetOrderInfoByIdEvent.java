/*
 * Carries one GetOrderInfoByIdResult, stored as it is given and never reassigned afterwards.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.result.GetOrderInfoByIdResult;

public class GetOrderInfoByIdEvent {

    public final GetOrderInfoByIdResult result;

    public GetOrderInfoByIdEvent(GetOrderInfoByIdResult result) {
        this.result = result;
    }
}
