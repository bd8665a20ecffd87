/*
 * Requests the fat menu with one parameterless getFatMenu call and passes the parsed result to the
 * callback given at construction. The callback is the only way the result leaves this task;
 * nothing is posted to the event bus.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.GetFatMenuResult;
import ua.com.eldera.shop.utils.Callback;

public class GetFatMenuTask extends BaseRetailTaskGet {

    private final Callback<GetFatMenuResult> mCallback;

    public GetFatMenuTask(RetailApi facade, Callback<GetFatMenuResult> callback) {
        super(facade);

        mCallback = callback;
    }

    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew().
                addMethod(ApiSettings.Method.getFatMenu).
                addParam(getMap()).build();
    }

    @Override
    public void onSuccess(RetailResponse aResponse, Response response) {
        // Read under the method name plus "0", because this is the only call in the request.
        GetFatMenuResult result = (GetFatMenuResult) aResponse.getResponse().get(ApiSettings.Method.getFatMenu.name().concat("0"));
        checkResultCode(result);

        mCallback.callback(result);
    }

    @Override
    public void logCrashlyticsException() {
        // A new Exception with no message is logged, so the report holds just the stack trace from
        // this point.
        Crashlytics.logException(new Exception());
    }
}
