/*
 * Fetches the user's wish lists through the retail API's getWishlists method, with a show_market
 * flag set to true, and hands the decoded result to a caller-supplied callback. The base GET task
 * builds the request from getQueryMap and routes the response into onSuccess.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.WishListsResult;
import ua.com.eldera.shop.utils.Callback;

public class GetWishlistsTask extends BaseRetailTaskGet {

    private Callback<WishListsResult> mCallback;

    public GetWishlistsTask(RetailApi retailApi, Callback<WishListsResult> callback) {
        super(retailApi);
        mCallback = callback;
    }

    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.getWishlists)
                .addParam(getMap("show_market", true), 0, 50)
                .build();
    }

    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
        // Results come back in a map keyed by method name followed by "0", the same key form every
        // retail task here reads.
        WishListsResult result = (WishListsResult) retailResponse.getResponse().get(ApiSettings.Method.getWishlists.name() + "0");
        checkResultCode(result);
        // The callback must be non-null: it is invoked without a check, right after the result
        // code has been checked.
        mCallback.callback(result);
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }
}
