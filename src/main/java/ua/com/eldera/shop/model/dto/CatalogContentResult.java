/*
 * Bundles three API results into one object: the offer sections, a page of call-center phone
 * numbers and the promotions. Fields are set only by the constructor and have no setters, so an
 * instance keeps the references it was built with.
 */
package ua.com.eldera.shop.model.dto;

import ua.com.eldera.shop.model.dto.result.V4GetOffersSectionsResult;
import ua.com.eldera.shop.model.dto.result.V4GetPhoneByPageResult;
import ua.com.eldera.shop.model.dto.result.V4GetPromotionsResult;

public class CatalogContentResult {

    private V4GetOffersSectionsResult categoryResult;
    private V4GetPhoneByPageResult phoneByPageResult;
    private V4GetPromotionsResult promotionListResult;

    /**
     * Arguments are stored as given, with no null checks.
     */
    public CatalogContentResult(V4GetOffersSectionsResult categoryResult, V4GetPhoneByPageResult phoneByPageResult,
							 V4GetPromotionsResult promotionListResult) {
        this.categoryResult = categoryResult;
        this.phoneByPageResult = phoneByPageResult;
        this.promotionListResult = promotionListResult;
    }

    public V4GetOffersSectionsResult getCategoryResult() {
        return categoryResult;
    }

    public V4GetPhoneByPageResult getPhoneByPageResult() {
        return phoneByPageResult;
    }

    public V4GetPromotionsResult getPromotionListResult() {
        return promotionListResult;
    }
}
