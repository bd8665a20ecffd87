/*
 * Runs a text search, optionally narrowed to a parent section, and delivers the results either to
 * a callback or, when none is given, as an event on the bus. The query text, section id and
 * show_market flag form the parameters, and the caller's offset and limit set the paging.
 * onSuccess reads the "getSearchResults0" entry and passes it to checkResultCode before choosing
 * how to deliver it.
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
import ua.com.eldera.shop.model.dto.result.GetSearchResults;
import ua.com.eldera.shop.model.eventbus.GetSearchResultsEvent;
import ua.com.eldera.shop.utils.Callback;

public class GetSearchResultsTask extends BaseRetailTaskGet {

    private static final String QUERY = "query";

    private String mText;
    /**
     * A boxed Integer, so callers can pass null; it is handed to getMap under "section_id"
     * unchanged.
     */
    private Integer mParentSectionId;
    private int mOffset;
    /**
     * Page size chosen by the caller, whereas most sibling tasks hard-code 15, 35 or 50.
     */
    private int mLimit;
    private Callback<GetSearchResults> mCallback;

    public GetSearchResultsTask(final RetailApi retailApi, final String text, final Integer parentSectionId,
                                int offset, int limit, final Callback<GetSearchResults> callback) {
        super(retailApi);
        mText = text;
        mParentSectionId = parentSectionId;
        mOffset = offset;
        mLimit = limit;
        mCallback = callback;
    }

    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.getSearchResults)
                .addParam(getMap(QUERY, mText, "section_id", mParentSectionId,
                        "show_market", true), mOffset, mLimit)
                .build();
    }

    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
        GetSearchResults getSearchResults = (GetSearchResults) retailResponse.getResponse().get(ApiSettings.Method.getSearchResults.name().concat("0"));
        checkResultCode(getSearchResults);
        // Without a callback the result is sent with a plain post, not postSticky, so only
        // subscribers registered at that moment receive it.
        if (mCallback == null) {
            EventBus.getDefault().post(new GetSearchResultsEvent(getSearchResults));
        } else {
            mCallback.callback(getSearchResults);
        }
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }

}
