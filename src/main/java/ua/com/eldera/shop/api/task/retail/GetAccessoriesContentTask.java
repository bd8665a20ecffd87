/*
 * Loads an offer's accessories in one GET request with two method calls: a page of accessories,
 * optionally limited to one section, and the list of accessory sections. Once both result codes
 * are checked, the two results are posted together as a GetAccessoriesByOfferEvent on the default
 * EventBus.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.GetAccessoriesByOfferResult;
import ua.com.eldera.shop.model.dto.result.GetAccessoriesSectionsByOfferResult;
import ua.com.eldera.shop.model.eventbus.GetAccessoriesByOfferEvent;

public class GetAccessoriesContentTask extends BaseRetailTaskGet {

    private final int offerId;
    /**
     * Boxed so that it can hold null; the constructor stores a section ID of 0 as null, so 0
     * itself is never passed to getMap.
     */
    private final Integer sectionId;
    private final int offset;

    public GetAccessoriesContentTask(RetailApi api, int offerId, Integer sectionId, int offset) {
        super(api);
        this.offerId = offerId;
        this.sectionId = sectionId == 0 ? null : sectionId;
        this.offset = offset;
    }

    @Override
    public Map<String, String> getQueryMap() {
        // The accessories call pages from the caller's offset with a page size of 35, so an offset
        // of 70 asks for the third page. The sections call always starts at 0 with the same limit.
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.getAccessoriesByOffer)
                .addParam(getMap(OFFER_ID, offerId, SECTION_ID, sectionId),
                        offset, 35)
                .addMethod(ApiSettings.Method.getAccessoriesSectionsByOffer)
                .addParam(getMap(OFFER_ID, offerId),
                        0, 35)
                .build();
    }

    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
        // Each method appears once in the request, so both response keys end in "0".
        GetAccessoriesByOfferResult accessoriesResult = (GetAccessoriesByOfferResult) retailResponse.getResponse()
                .get(ApiSettings.Method.getAccessoriesByOffer.name().concat("0"));
        checkResultCode(accessoriesResult);
        GetAccessoriesSectionsByOfferResult sectionsResult = (GetAccessoriesSectionsByOfferResult) retailResponse.getResponse()
                .get(ApiSettings.Method.getAccessoriesSectionsByOffer.name().concat("0"));
        checkResultCode(sectionsResult);
        // The event is posted only after both result codes have been checked, and it carries both
        // results together.
        EventBus.getDefault().post(new GetAccessoriesByOfferEvent(accessoriesResult, sectionsResult));
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }
}
