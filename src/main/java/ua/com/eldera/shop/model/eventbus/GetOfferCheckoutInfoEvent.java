/*
 * Wraps a single GetOfferCheckoutInfoResult in a public final field that the constructor assigns
 * once.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.result.GetOfferCheckoutInfoResult;

public class GetOfferCheckoutInfoEvent {

    public final GetOfferCheckoutInfoResult result;

    public GetOfferCheckoutInfoEvent(GetOfferCheckoutInfoResult result) {
        this.result = result;
    }
}
