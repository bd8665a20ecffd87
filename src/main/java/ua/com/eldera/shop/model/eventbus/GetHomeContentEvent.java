/*
 * Bundles the big-banner, offers-section, phone-by-page and main-block results into one event,
 * held in public final fields that the constructor sets once.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.result.GetBigBannersResult;
import ua.com.eldera.shop.model.dto.result.GetMainBlockResult;
import ua.com.eldera.shop.model.dto.result.GetOffersSectionsResult;
import ua.com.eldera.shop.model.dto.result.GetPhoneByPageResult;

public class GetHomeContentEvent {

    public final GetBigBannersResult getBigBannersResult;
    public final GetOffersSectionsResult getOffersSectionsResult;
    public final GetPhoneByPageResult getPhoneByPageResult;
    public final GetMainBlockResult getMainBlockResult;

    /**
     * Arguments follow the field order, and each one has its own type, so an argument in the wrong
     * place does not compile.
     */
    public GetHomeContentEvent(GetBigBannersResult getBigBannersResult,
            GetOffersSectionsResult getOffersSectionsResult,
            GetPhoneByPageResult getPhoneByPageResult, GetMainBlockResult getMainBlockResult) {
        this.getBigBannersResult = getBigBannersResult;
        this.getOffersSectionsResult = getOffersSectionsResult;
        this.getPhoneByPageResult = getPhoneByPageResult;
        this.getMainBlockResult = getMainBlockResult;
    }
}
