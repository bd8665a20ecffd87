/*
 * Loads the details of a single promotion by id and delivers them to an optional callback. The id
 * goes into the query under the PROMOTION_ID key "promotion_id", with no offset or page size.
 * onSuccess takes the result stored under "getPromotionInfo0", passes it to checkResultCode, and
 * then hands it to the callback if one was given.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.GetPromotionInfoResult;
import ua.com.eldera.shop.utils.Callback;

public class GetPromotionInfoTask extends BaseRetailTaskGet {

    private static final String PROMOTION_ID = "promotion_id";

    private final int mPromotionId;

    /**
     * May be null; the request still runs, but the result is dropped after checkResultCode.
     */
    private Callback<GetPromotionInfoResult> mCallback;

    public GetPromotionInfoTask(RetailApi retailApi, int promotionId, Callback<GetPromotionInfoResult> callback) {
        super(retailApi);
        this.mPromotionId = promotionId;
        this.mCallback = callback;
    }

    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.getPromotionInfo)
                .addParam(getMap(PROMOTION_ID, mPromotionId))
                .build();
    }

    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
        // The key is the getPromotionInfo constant name plus "0", giving "getPromotionInfo0".
        GetPromotionInfoResult result = (GetPromotionInfoResult) retailResponse.getResponse().get(ApiSettings.Method.getPromotionInfo.name().concat("0"));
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
