/*
 * Asks the retail API, in one POST, to delete the given offers from the recent offers. On success
 * it only checks the returned result code and, unlike the other retail tasks here, posts no event.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;
import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.Result;

public class RemoveRecentOfferTask extends BaseRetailTaskPost {
    private int[] mOffersId;

    public RemoveRecentOfferTask(RetailApi api, int[] offersId) {
        super(api);
        this.mOffersId = offersId;
    }

    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.deleteRecentOffers)
                .addParam(getMap("offers_ids",mOffersId)).build();
    }

    @Override
    public void onSuccess(RetailResponse response, Response r) {
        // The key is built with concat("0"), which gives the same "deleteRecentOffers0" form as
        // appending the int 0.
        Result result = (Result) response.getResponse().get(ApiSettings.Method.deleteRecentOffers.name().concat("0"));
        checkResultCode(result);
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }
}
