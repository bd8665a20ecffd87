/*
 * Wraps a GetSimilarsByOfferResult on its own; GetGoodsContentEventNew also carries this type.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.result.GetSimilarsByOfferResult;

public class SimilarsByOfferEvent {

    public final GetSimilarsByOfferResult result;

    public SimilarsByOfferEvent(GetSimilarsByOfferResult result) {
        this.result = result;
    }
}
