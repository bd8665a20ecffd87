/*
 * Event pairing a GetCheckoutDataResult with the int city id passed alongside it; both fields are
 * final.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.result.checkout.GetCheckoutDataResult;

public class GetCheckoutDataEvent {
    public final GetCheckoutDataResult result;
    public final int cityId;

    public GetCheckoutDataEvent(GetCheckoutDataResult result, int cityId) {
        this.result = result;
        this.cityId = cityId;
    }
}
