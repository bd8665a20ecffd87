/*
 * Event holding offer info plus a map from int keys to characteristics results. The constructor
 * takes the map first and the info second, the reverse of the field order, and both fields are
 * public and mutable.
 */
package ua.com.eldera.shop.model.eventbus;

import java.util.Map;

import ua.com.eldera.shop.model.dto.result.GetCharacteristicsByOfferResult;
import ua.com.eldera.shop.model.dto.result.GetOffersInfoResult;

public class GetComparisonContentEvent {
    public GetOffersInfoResult getOffersInfoResult;
    public Map<Integer, GetCharacteristicsByOfferResult> characteristicsByOfferResults;

    public GetComparisonContentEvent(
            Map<Integer, GetCharacteristicsByOfferResult> characteristicsByOfferResults,
            GetOffersInfoResult getOffersInfoResult
    ) {
        this.getOffersInfoResult = getOffersInfoResult;
        this.characteristicsByOfferResults = characteristicsByOfferResults;
    }
}
