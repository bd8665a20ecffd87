/*
 * Submits a Feedback object to the retail API's sendFeedback method in one POST request and
 * reports the decoded result through a callback. The object itself serves as the call's
 * parameters. The base POST task turns getQueryMap into the request and routes the response into
 * onSuccess.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.Feedback;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.SendFeedbackResult;
import ua.com.eldera.shop.utils.Callback;

public class SendFeedbackTask extends BaseRetailTaskPost {

    private Callback<SendFeedbackResult> mCallback;
    private final Feedback mFeedback;

    public SendFeedbackTask(RetailApi retailApi, Feedback feedback, Callback<SendFeedbackResult> callback) {
        super(retailApi);
        mCallback = callback;
        mFeedback = feedback;
    }

    @Override
    public Map<String, String> getQueryMap() {
        // addParam receives the Feedback object directly rather than a map built by getMap, so the
        // fields sent come from that object.
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.sendFeedback)
                .addParam(mFeedback)
                .build();
    }

    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
        SendFeedbackResult result = (SendFeedbackResult) retailResponse.getResponse().get(ApiSettings.Method.sendFeedback.name().concat("0"));
        checkResultCode(result);
        // The callback is called without a null check, so one must be supplied to the constructor.
        mCallback.callback(result);
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }
}
