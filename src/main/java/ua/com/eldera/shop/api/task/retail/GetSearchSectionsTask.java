/*
 * Asks the server which sections match a search text and passes the checked result to a callback.
 * The text is sent under the QUERY key "query" with no paging values. onSuccess reads the
 * "getSearchSections0" entry from the response and passes it to checkResultCode before calling
 * back.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.GetSearchSectionsResult;
import ua.com.eldera.shop.utils.Callback;

public class GetSearchSectionsTask extends BaseRetailTaskGet {

    private static final String QUERY = "query";

    private String mText;
    /**
     * Required: unlike GetSearchResultsTask there is no event fallback, and onSuccess calls it
     * without a null check.
     */
    private Callback<GetSearchSectionsResult> mCallback;

    public GetSearchSectionsTask(final RetailApi retailApi, final String text, final Callback<GetSearchSectionsResult> callback) {
        super(retailApi);
        mText = text;
        mCallback = callback;
    }

    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.getSearchSections)
                .addParam(getMap(QUERY, mText))
                .build();
    }

    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
        GetSearchSectionsResult result = (GetSearchSectionsResult) retailResponse.getResponse().get(ApiSettings.Method.getSearchSections.name().concat("0"));
        checkResultCode(result);
        mCallback.callback(result);
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }
}
