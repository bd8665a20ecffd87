/*
 * Asks the retail API to start password recovery for an email, sending the address with
 * protect_code set to true in one POST call. Success and failure both become EventBus events. The
 * decoded result goes out as RetrieveForgottenPasswordEvent, and a transport or HTTP failure goes
 * out as TokenFailureEvent after the base handling.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.RetrieveForgottenPasswordResult;
import ua.com.eldera.shop.model.eventbus.RetrieveForgottenPasswordEvent;
import ua.com.eldera.shop.model.eventbus.TokenFailureEvent;

public class RetrieveForgottenPasswordTask extends BaseRetailTaskPost {

    private static final String EMAIL = "email";
    private static final String PROTECT_CODE = "protect_code";

    public RetrieveForgottenPasswordTask(RetailApi sessionApi, String email) {
        super(sessionApi);
        mEmail = email;
    }

    private String mEmail;

    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.retrieveForgottenPassword)
                .addParam(getMap(EMAIL, mEmail, PROTECT_CODE, true))
                .build();
    }

    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
        RetrieveForgottenPasswordResult result = (RetrieveForgottenPasswordResult) retailResponse.getResponse()
                .get(ApiSettings.Method.retrieveForgottenPassword.name().concat("0"));

        // Result code 3 skips checkResultCode but still reaches the event below, so listeners
        // receive that code and must handle it themselves.
        if (result.getCode() != 3) {
            checkResultCode(result);
        }

        EventBus.getDefault().post(new RetrieveForgottenPasswordEvent(result));
    }

    @Override
    public void onFailure(RetrofitError error) {
        // The base failure handling runs first, and only then is the failure broadcast.
        super.onFailure(error);
        EventBus.getDefault().post(new TokenFailureEvent(error));
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }
}
