/*
 * Wraps one GetPromotionsResult in a final field; the class is annotated @Deprecated.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.result.GetPromotionsResult;

@Deprecated
public class GetPromotionsEvent {
    public final GetPromotionsResult result;

    public GetPromotionsEvent(GetPromotionsResult result) {
        this.result = result;
    }
}
