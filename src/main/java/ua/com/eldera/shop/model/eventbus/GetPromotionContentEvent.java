/*
 * Pairs a promotion's info result with its offers result so that one event delivers both. The two
 * public final fields are assigned once in the constructor and hold the references exactly as
 * passed, including null.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.result.GetPromotionInfoResult;
import ua.com.eldera.shop.model.dto.result.GetPromotionOffersResult;

public class GetPromotionContentEvent {

    public final GetPromotionInfoResult getPromotionInfoResult;
    public final GetPromotionOffersResult getPromotionOffersResult;

    public GetPromotionContentEvent(GetPromotionInfoResult getPromotionInfoResult,
            GetPromotionOffersResult getPromotionOffersResult) {
        this.getPromotionInfoResult = getPromotionInfoResult;
        this.getPromotionOffersResult = getPromotionOffersResult;
    }
}
