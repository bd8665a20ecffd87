/*
 * Event delivering two results together: the accessories for an offer and their sections, so a
 * receiver gets both in one post. Either one may be null if the sender passes null, since the
 * constructor does no checks.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.result.GetAccessoriesByOfferResult;
import ua.com.eldera.shop.model.dto.result.GetAccessoriesSectionsByOfferResult;

public class GetAccessoriesByOfferEvent {
    public final GetAccessoriesByOfferResult accessoriesResult;
    public final GetAccessoriesSectionsByOfferResult sectionsResult;

    public GetAccessoriesByOfferEvent(GetAccessoriesByOfferResult accessoriesResult, GetAccessoriesSectionsByOfferResult sectionsResult) {
        this.accessoriesResult = accessoriesResult;
        this.sectionsResult = sectionsResult;
    }
}
