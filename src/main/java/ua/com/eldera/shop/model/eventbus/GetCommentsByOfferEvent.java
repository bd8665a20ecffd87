/*
 * Event pairing a GetCommentsByOfferResult with an int type given alongside it; both fields are
 * public and final.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.result.GetCommentsByOfferResult;

public class GetCommentsByOfferEvent {
    public final int type;
    public final GetCommentsByOfferResult result;

    public GetCommentsByOfferEvent(int type, GetCommentsByOfferResult result) {
        this.type = type;
        this.result = result;
    }
}
