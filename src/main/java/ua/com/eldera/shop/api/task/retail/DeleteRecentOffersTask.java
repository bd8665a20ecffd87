/*
 * Deletes a batch of offers, given as an int array, with one deleteRecentOffers POST call. On
 * success it only checks the result code.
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

public class DeleteRecentOffersTask extends BaseRetailTaskPost {

    /**
     * Passed as-is to getMap under "offers_ids"; the whole array goes into the one call.
     */
    private int[] mOffersId;

    public DeleteRecentOffersTask(RetailApi api, int[] offersId) {
        super(api);
        mOffersId = offersId;
    }

    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.deleteRecentOffers)
                .addParam(getMap("offers_ids", mOffersId))
                .build();
    }

    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
        // The response is cast to the base Result type, since only its code is checked; the key is
        // "deleteRecentOffers0".
        Result result = (Result) retailResponse.getResponse().get(
                ApiSettings.Method.deleteRecentOffers.name().concat("0"));
        checkResultCode(result);
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }
}
