/*
 * Retrieves feedback reasons through one getFeedbackReasons call with an empty parameter map.
 * onSuccess checks the result and forwards it to the callback set in the constructor.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.GetFeedbackReasonsResult;
import ua.com.eldera.shop.utils.Callback;

public class GetFeedbackReasonsTask extends BaseRetailTaskGet {

    /**
     * Assigned only in the constructor and used once for each successful response.
     */
    private Callback<GetFeedbackReasonsResult> mCallback;

    public GetFeedbackReasonsTask(RetailApi aApi, Callback<GetFeedbackReasonsResult> aCallback) {
        super(aApi);
        mCallback = aCallback;
    }

    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew().
                addMethod(ApiSettings.Method.getFeedbackReasons).
                addParam(getMap()).
                build();
    }

    @Override
    public void onSuccess(RetailResponse aResponse, Response response) {
        GetFeedbackReasonsResult result = (GetFeedbackReasonsResult) aResponse.getResponse().get(ApiSettings.Method.getFeedbackReasons.name() + "0");
        checkResultCode(result);

        // A null callback would throw a NullPointerException here, after the result has already
        // been checked.
        mCallback.callback(result);
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }
}
