/*
 * Asks the retail API whether an account exists for a given email, through a single isUserExist
 * call whose only parameter is that email. The base GET task sends the map from getQueryMap and
 * delivers the response to onSuccess, which extracts this call's result, checks its code and
 * passes it to the optional callback.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.IsUserExistResult;
import ua.com.eldera.shop.utils.Callback;

public class IsUserExistTask extends BaseRetailTaskGet {

    /**
     * May be null, in which case onSuccess only checks the result code and reports it to no one.
     */
    private final Callback<IsUserExistResult> mCallback;
    private final String mEmail;

    public IsUserExistTask(RetailApi retailApi, String email, Callback<IsUserExistResult> callback) {
        super(retailApi);
        mEmail = email;
        mCallback = callback;
    }

    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.isUserExist)
                .addParam(getMap("email", mEmail))
                .build();
    }

    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
        IsUserExistResult result = (IsUserExistResult) retailResponse.getResponse().get(ApiSettings.Method.isUserExist.name().concat("0"));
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
