/*
 * Event bundling, for one category id, the promotions, offer sections and phone-by-page results,
 * so receivers get them in a single post. All four fields are public and final. The constructor
 * takes them in field order and performs no checks, so a null result reaches receivers unchanged.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.result.GetOffersSectionsResult;
import ua.com.eldera.shop.model.dto.result.GetPhoneByPageResult;
import ua.com.eldera.shop.model.dto.result.GetPromotionsResult;

public class GetCategoryContentEvent {
    public final int categoryId;
    public final GetPromotionsResult getPromotionsResult;
    public final GetOffersSectionsResult getOffersSectionsResult;
    public final GetPhoneByPageResult getPhoneByPageResult;

    public GetCategoryContentEvent(int categoryId,
                                   GetPromotionsResult getPromotionsResult,
                                   GetOffersSectionsResult getOffersSectionsResult,
                                   GetPhoneByPageResult getPhoneByPageResult) {
        this.categoryId = categoryId;
        this.getPromotionsResult = getPromotionsResult;
        this.getOffersSectionsResult = getOffersSectionsResult;
        this.getPhoneByPageResult = getPhoneByPageResult;
    }
}
