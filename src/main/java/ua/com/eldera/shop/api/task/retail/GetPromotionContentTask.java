/*
 * Fetches a promotion's details and one slice of its offers in a single batched retail GET, then
 * hands both results to subscribers. getQueryMap queues the info call and the offers call under
 * the same promotion id. onSuccess pulls each result out of the response map, checks its code and
 * posts one GetPromotionContentEvent carrying both.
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
import ua.com.eldera.shop.model.dto.result.GetPromotionInfoResult;
import ua.com.eldera.shop.model.dto.result.GetPromotionOffersResult;
import ua.com.eldera.shop.model.eventbus.GetPromotionContentEvent;

public class GetPromotionContentTask extends BaseRetailTaskGet {

    /**
     * Parameter key sent with both batched methods, so both calls refer to the same promotion.
     */
    private static final String PROMOTION_ID = "promotion_id";

    private final int mId;
    private int mOffset;

    public GetPromotionContentTask(RetailApi api, int id, int offset) {
        super(api);
        mId = id;
        mOffset = offset;
    }

    @Override
    public Map<String, String> getQueryMap() {
        // The offers call gets the same id, plus mOffset and the fixed 35 as extra arguments to
        // addParam.
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.getPromotionInfo)
                .addParam(getMap(PROMOTION_ID, mId))
                .addMethod(ApiSettings.Method.getPromotionOffers)
                .addParam(getMap(PROMOTION_ID, mId), mOffset, 35)
                .build();
    }

    @Override
    public void onSuccess(RetailResponse response, Response r) {
        // Results are keyed by method name plus the call's index, so the first getPromotionInfo
        // call is read back as "getPromotionInfo0".
        GetPromotionInfoResult infoResult = (GetPromotionInfoResult) response.getResponse().get(ApiSettings.Method.getPromotionInfo.name() + 0);
        checkResultCode(infoResult);
        GetPromotionOffersResult offersResult = (GetPromotionOffersResult) response.getResponse().get(ApiSettings.Method.getPromotionOffers.name() + 0);
        checkResultCode(offersResult);

        // One event carries both results, so subscribers get the info and offers together.
        EventBus.getDefault().post( new GetPromotionContentEvent(infoResult, offersResult));
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }
}
