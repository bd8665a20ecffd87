/*
 * Sends the device's instance-id token to the retail API's registerNotificationServiceToken method
 * in a POST request. Once the response's result code has been checked, it stores the current time
 * in the preference manager as the last date the token was sent. Nothing is returned to the
 * caller; the stored timestamp is the only lasting effect.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import java.util.Date;
import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.Result;

public class RegisterNotificationServiceTokenTask extends BaseRetailTaskPost {
    private static final String TOKEN = "token";
    private Object mInstanceIdToken;

    public RegisterNotificationServiceTokenTask(RetailApi retailApi, String instanceIdToken) {
        super(retailApi);
        mInstanceIdToken = instanceIdToken;
    }

    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.registerNotificationServiceToken)
                .addParam(getMap(TOKEN, mInstanceIdToken))
                .build();
    }

    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
        Result result = (Result) retailResponse.getResponse().get(ApiSettings.Method.registerNotificationServiceToken.name() + "0");
        checkResultCode(result);

        // Milliseconds since the epoch, written after checkResultCode and only on the success
        // path.
        App.getInstance().getPreferenceManager().storeLastDateSendInstanceIdToken(new Date().getTime());
    }

    @Override
    public void logCrashlyticsException() {
        // Unlike the other tasks here, this report carries the class's simple name as its message.
        Crashlytics.logException(new Exception(getClass().getSimpleName()));
    }
}
