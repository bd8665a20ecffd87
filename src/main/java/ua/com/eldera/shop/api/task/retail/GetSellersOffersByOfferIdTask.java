/*
 * Requests the seller offers for one offer id, with show_market set to true, and broadcasts the
 * checked result as an event. getQueryMap sends no offset or page size. onSuccess reads the
 * "getSellersOffersByOfferId0" entry, passes it to checkResultCode, and wraps it in
 * GetSellersOffersByOfferIdEvent.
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
import ua.com.eldera.shop.model.dto.result.GetSellersOffersByOfferIdResult;
import ua.com.eldera.shop.model.eventbus.GetSellersOffersByOfferIdEvent;

/**
 * Gets records of seller offers by offer id.
 */
public class GetSellersOffersByOfferIdTask extends BaseRetailTaskGet {

    /**
     * Sent under "offer_id" and set only in the constructor.
     */
    private int mOfferId;

    public GetSellersOffersByOfferIdTask(RetailApi api, int offerid) {
        super(api);
        this.mOfferId = offerid;
    }

    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.getSellersOffersByOfferId)
                .addParam(getMap("offer_id", mOfferId, "show_market", true))
                .build();
    }

    @Override
    public void onSuccess(final RetailResponse retailResponse, final Response response) {
        GetSellersOffersByOfferIdResult result = (GetSellersOffersByOfferIdResult) retailResponse.getResponse().get(ApiSettings.Method.getSellersOffersByOfferId.name().concat("0"));
        checkResultCode(result);
        // A plain post reaches only the subscribers registered at this moment, so a screen that
        // registers later misses this result, unlike the sticky events used by GetOrdersTask and
        // GetSimilarsByOfferTask.
        EventBus.getDefault().post(new GetSellersOffersByOfferIdEvent(result));
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }

}
