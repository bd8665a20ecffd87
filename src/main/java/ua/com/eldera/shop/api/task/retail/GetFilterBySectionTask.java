/*
 * Loads the filter definition for one section with a single getFilterBySection call, then posts
 * the checked result itself as a sticky event.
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
import ua.com.eldera.shop.model.dto.result.GetFilterBySectionResult;

public class GetFilterBySectionTask extends BaseRetailTaskGet {

    /**
     * Sent as section_id; the id is not attached to the posted result.
     */
    private final int id;

    public GetFilterBySectionTask(RetailApi aApi, int aId) {
        super(aApi);
        id = aId;
    }

    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew().
                addMethod(ApiSettings.Method.getFilterBySection).
                addParam(getMap("section_id", id)).
                build();
    }

    @Override
    public void onSuccess(RetailResponse aResponse, Response response) {
        GetFilterBySectionResult result = (GetFilterBySectionResult) aResponse.getResponse().get(ApiSettings.Method.getFilterBySection.name() + "0");
        checkResultCode(result);

        // The result object is itself the event, so subscribers listen for
        // GetFilterBySectionResult, and the sticky copy stays available to later subscribers
        // whichever section it was loaded for.
        EventBus.getDefault().postSticky(result);
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }
}
