/*
 * Fetches recent offers in one of two sizes and passes the checked result to an optional callback.
 * The fullList flag is sent as the "all" parameter and also picks the page size. The request
 * always starts at offset 0, and show_market is always sent as true. onSuccess reads the
 * "getRecentOffers0" entry and calls back if a callback was given.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.GetRecentOffersResult;
import ua.com.eldera.shop.utils.Callback;

public class GetRecentOffersTask extends BaseRetailTaskGet {

    /**
     * Set once in the constructor and read in getQueryMap both as the "all" value and to choose
     * the page size.
     */
    private boolean mFullList;
    private Callback<GetRecentOffersResult> mCallback;

    public GetRecentOffersTask(final RetailApi retailApi, Callback<GetRecentOffersResult> callback, boolean fullList) {
        super(retailApi);
        mCallback = callback;
        mFullList = fullList;
    }

    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.getRecentOffers)
                .addParam(getMap("all", mFullList, "show_market", true),
                        0, mFullList ? 50 : 15)
                .build();
    }

    @Override
    public void onSuccess(final RetailResponse retailResponse, final Response response) {
        GetRecentOffersResult result = (GetRecentOffersResult) retailResponse.getResponse().get(ApiSettings.Method.getRecentOffers.name().concat("0"));
        checkResultCode(result);
        if (mCallback != null) {
            mCallback.callback(result);
        }
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }

}
