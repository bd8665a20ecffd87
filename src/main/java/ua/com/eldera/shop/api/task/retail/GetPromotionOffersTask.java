/*
 * Loads one page of the offers that belong to a promotion and passes it to an optional callback.
 * getQueryMap combines the promotion id with the offset and a fixed page size of 35. No setter
 * changes the offset after construction, so each page needs its own task. onSuccess reads the
 * "getPromotionOffers0" entry, checks it and calls back.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.GetPromotionOffersResult;
import ua.com.eldera.shop.utils.Callback;

public class GetPromotionOffersTask extends BaseRetailTaskGet {

    private static final String PROMOTION_ID = "promotion_id";

    private final int mPromotionId;
    /**
     * Position of the first requested offer, sent together with the page size 35; for example, a
     * caller asking for the second page of that size passes 35.
     */
    private int mOffset;
    private Callback<GetPromotionOffersResult> callback;

    public GetPromotionOffersTask(RetailApi retailApi,
                                  int promotionId,
                                  int offset, Callback<GetPromotionOffersResult> callback) {
        super(retailApi);
        this.mPromotionId = promotionId;
        this.mOffset = offset;
        this.callback = callback;
    }

    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.getPromotionOffers)
                .addParam(getMap(PROMOTION_ID, mPromotionId),
                        mOffset, 35)
                .build();
    }

    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
        GetPromotionOffersResult result = (GetPromotionOffersResult) retailResponse.getResponse().get(ApiSettings.Method.getPromotionOffers.name().concat("0"));
        checkResultCode(result);
        // A null callback is allowed; the result is then checked but not delivered anywhere.
        if (callback != null) {
            callback.callback(result);
        }
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }

}
