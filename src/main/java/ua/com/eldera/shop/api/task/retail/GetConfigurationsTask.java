/*
 * Fetches configurations through one parameterless getConfigurations call and delivers the result
 * to a callback supplied by the caller rather than to the event bus. onSuccess reads the call's
 * result, runs checkResultCode on it and then invokes the callback.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.GetConfigurationsResult;
import ua.com.eldera.shop.utils.Callback;

public class GetConfigurationsTask extends BaseRetailTaskGet {

    /**
     * Receives the parsed result; onSuccess calls it without a null check, so it must not be null.
     */
    private final Callback<GetConfigurationsResult> mCallback;

    public GetConfigurationsTask(RetailApi aApi, final Callback<GetConfigurationsResult> aCallback) {
        super(aApi);
        mCallback = aCallback;
    }

    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew().
                addMethod(ApiSettings.Method.getConfigurations).
                addParam(getMap()).
                build();
    }

    @Override
    public void onSuccess(RetailResponse aResponse, Response response) {
        GetConfigurationsResult result = (GetConfigurationsResult) aResponse.getResponse().get(ApiSettings.Method.getConfigurations.name() + "0");
        checkResultCode(result);
        // The callback is invoked only after checkResultCode has been called on the result.
        mCallback.callback(result);
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }
}
