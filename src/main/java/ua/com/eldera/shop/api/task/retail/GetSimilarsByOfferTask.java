/*
 * Fetches a page of offers similar to a given offer and publishes it as a sticky event.
 * getQueryMap sends the offer id with the offset and a page size of 35. onSuccess reads the
 * "getSimilarsByOffer0" entry, checks it, and wraps the whole result, not just its records, in
 * SimilarsByOfferEvent.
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
import ua.com.eldera.shop.model.dto.result.GetSimilarsByOfferResult;
import ua.com.eldera.shop.model.eventbus.SimilarsByOfferEvent;

public class GetSimilarsByOfferTask extends BaseRetailTaskGet {

    /**
     * The offer whose similar offers are requested, sent under "offer_id".
     */
    private final int id;
    /**
     * Start position of the page; the page size is fixed at 35 in getQueryMap.
     */
    private final int offset;

    public GetSimilarsByOfferTask(final RetailApi retailApi, final int id, final int offset) {
        super(retailApi);
        this.id = id;
        this.offset = offset;
    }

    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.getSimilarsByOffer)
                .addParam(getMap("offer_id", id), offset, 35)
                .build();
    }

    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
        GetSimilarsByOfferResult getSimilarsByOfferResult = (GetSimilarsByOfferResult) retailResponse.getResponse().get(ApiSettings.Method.getSimilarsByOffer.name().concat("0"));
        checkResultCode(getSimilarsByOfferResult);
        // postSticky keeps the latest event of this type on the bus, so a subscriber that attaches
        // after the response still receives it.
        EventBus.getDefault().postSticky(new SimilarsByOfferEvent(getSimilarsByOfferResult));
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }

}
