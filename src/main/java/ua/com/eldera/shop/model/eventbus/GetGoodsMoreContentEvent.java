/*
 * Carries comments, related-offer and kits results together in one event. Unlike the goods content
 * events it holds no goods id, so the event alone does not tell a subscriber which offer these
 * results belong to.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.result.GetCommentsByOfferResult;
import ua.com.eldera.shop.model.dto.result.GetKitsByOfferIdResult;
import ua.com.eldera.shop.model.dto.result.GetRelatedByOfferResult;

public class GetGoodsMoreContentEvent {

    public final GetCommentsByOfferResult getCommentsByOfferResult;
    public final GetRelatedByOfferResult getRelatedByOfferResult;
    public final GetKitsByOfferIdResult getKitsByOfferIdResult;

    /**
     * Stores the three references exactly as they are passed in.
     */
    public GetGoodsMoreContentEvent(GetCommentsByOfferResult getCommentsByOfferResult,
                                    GetRelatedByOfferResult getRelatedByOfferResult,
                                    GetKitsByOfferIdResult getKitsByOfferIdResult) {
        this.getCommentsByOfferResult = getCommentsByOfferResult;
        this.getRelatedByOfferResult = getRelatedByOfferResult;
        this.getKitsByOfferIdResult = getKitsByOfferIdResult;
    }
}
