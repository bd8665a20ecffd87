/*
 * Fetches portal content for one section and hands the checked result straight to a callback.
 * getQueryMap sends the section id under "section_id" with the getPortalContent method and adds no
 * offset or page size. onSuccess reads the result stored under "getPortalContent0" and passes it
 * to checkResultCode before calling back.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.GetPortalContentResult;
import ua.com.eldera.shop.utils.Callback;

public class GetPortalContentTask extends BaseRetailTaskGet {

    private final int mSectionId;

    /**
     * Must not be null, because onSuccess calls it without a null check, unlike several sibling
     * tasks.
     */
    private final Callback<GetPortalContentResult> mCallback;

    public GetPortalContentTask(final RetailApi retailApi, final int sectionId, Callback<GetPortalContentResult> callback) {
        super(retailApi);
        this.mSectionId = sectionId;
        this.mCallback = callback;
    }

    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.getPortalContent)
                .addParam(getMap("section_id", mSectionId))
                .build();
    }

    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
        // The response map key is the enum constant name with "0" appended, so here it is
        // "getPortalContent0".
        GetPortalContentResult result = (GetPortalContentResult) retailResponse.getResponse().get(ApiSettings.Method.getPortalContent.name().concat("0"));
        checkResultCode(result);
        mCallback.callback(result);
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }

}
