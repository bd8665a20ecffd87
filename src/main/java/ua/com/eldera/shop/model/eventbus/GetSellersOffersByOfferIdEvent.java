/*
 * Wraps a GetSellersOffersByOfferIdResult in a public final field that is set once when the event
 * is constructed.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.result.GetSellersOffersByOfferIdResult;

public class GetSellersOffersByOfferIdEvent {

    public final GetSellersOffersByOfferIdResult result;

    public GetSellersOffersByOfferIdEvent(GetSellersOffersByOfferIdResult result) {
        this.result = result;
    }
}
