/*
 * Fetches the offer sections under one section ID with a single getOffersSections GET call. It
 * checks the result code, then passes the result to the callback.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.GetOffersSectionsResult;
import ua.com.eldera.shop.utils.Callback;

public class GetCategoryByIdTask extends BaseRetailTaskGet {

    private final int id;
    /**
     * Used with no null check in onSuccess, so it must be non-null.
     */
    private final Callback<GetOffersSectionsResult> callback;

    public GetCategoryByIdTask(RetailApi api, int id, Callback<GetOffersSectionsResult> callback) {
        super(api);
        this.id = id;
        this.callback = callback;
    }

    @Override
    public Map<String, String> getQueryMap() {
        // Requests up to 100 sections starting at offset 0, with no show_market flag.
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.getOffersSections)
                .addParam(getMap(SECTION_ID, id),
                        0, 100)
                .build();
    }

    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
        GetOffersSectionsResult result = (GetOffersSectionsResult) retailResponse.getResponse().get(
                ApiSettings.Method.getOffersSections.name() + 0);
        checkResultCode(result);
        callback.callback(result);
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }
}
