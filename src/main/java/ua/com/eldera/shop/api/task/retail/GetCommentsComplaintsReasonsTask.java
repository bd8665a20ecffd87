/*
 * Fetches the reasons that can be given for complaining about a comment, using one parameterless
 * getCommentsComplaintsReasons call. The checked result is published as a sticky
 * ComplaintsReasonsEvent.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.GetCommentsComplaintsReasonsResult;
import ua.com.eldera.shop.model.eventbus.ComplaintsReasonsEvent;

public class GetCommentsComplaintsReasonsTask extends BaseRetailTaskGet {

    public GetCommentsComplaintsReasonsTask(RetailApi aApi) {
        super(aApi);
    }

    @Override
    public Map<String, String> getQueryMap() {
        // The method takes no parameters, so addParam is called with no arguments but still
        // follows addMethod.
        return new RequestBuilderNew().
                addMethod(ApiSettings.Method.getCommentsComplaintsReasons).
                addParam().
                build();
    }

    @Override
    public void onSuccess(RetailResponse aResponse, Response response) {
        GetCommentsComplaintsReasonsResult result = (GetCommentsComplaintsReasonsResult) aResponse.getResponse().
                get(ApiSettings.Method.getCommentsComplaintsReasons.name().concat("0"));
        checkResultCode(result);

        // postSticky keeps the latest ComplaintsReasonsEvent in the bus, so a subscriber that
        // registers later still receives the reasons without a new request.
        EventBus.getDefault().postSticky(new ComplaintsReasonsEvent(result));
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }
}
