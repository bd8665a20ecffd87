/*
 * Requests the promotions filter data, a call that needs no parameters of its own, and delivers
 * the checked result to a callback. getQueryMap passes getMap() without arguments together with
 * the getPromotionsFilter method. onSuccess reads the "getPromotionsFilter0" entry, passes it to
 * checkResultCode, and forwards it.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.GetPromotionsFilterResult;
import ua.com.eldera.shop.utils.Callback;

public class GetPromotionsFilterTask extends BaseRetailTaskGet {

    /**
     * Required, because onSuccess calls it without a null check.
     */
    private final Callback<GetPromotionsFilterResult> callback;

    public GetPromotionsFilterTask(RetailApi retailApi, final Callback<GetPromotionsFilterResult> callback) {
        super(retailApi);
        this.callback = callback;
    }

    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.getPromotionsFilter)
                .addParam(getMap())
                .build();
    }

    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
        GetPromotionsFilterResult result = (GetPromotionsFilterResult) retailResponse.getResponse().get(ApiSettings.Method.getPromotionsFilter.name().concat("0"));
        checkResultCode(result);
        callback.callback(result);
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }

}
