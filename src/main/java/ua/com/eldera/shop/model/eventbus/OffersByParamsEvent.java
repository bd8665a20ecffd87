/*
 * Wraps one GetOffersByParamsResult in a public final field that the constructor assigns once.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.result.GetOffersByParamsResult;

public class OffersByParamsEvent {

    public final GetOffersByParamsResult result;

    public OffersByParamsEvent(GetOffersByParamsResult result) {
        this.result = result;
    }
}
