/*
 * Loads one page of comments about a single offer, in the ordering chosen by mType, and posts them
 * on the event bus. getQueryMap turns the offer id, the ordering and the offset into one
 * getCommentsByOffer call. onSuccess reads that call's result, runs checkResultCode on it and
 * publishes it together with mType.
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
import ua.com.eldera.shop.model.dto.result.GetCommentsByOfferResult;
import ua.com.eldera.shop.model.eventbus.GetCommentsByOfferEvent;

/**
 * Загрузка комментариев о покупке конкретного товара
 */
public class GetCommentsByOfferTask extends BaseRetailTaskGet {

    private static final String ORDER_ID = "order";

    final private int mId;
    final private int mType;
    final private int mOffset;

    public GetCommentsByOfferTask(RetailApi aApi, int aId, int aType, int aOffset) {
        super(aApi);
        mId = aId;
        mOffset = aOffset;
        mType = aType;
    }

    @Override
    public Map<String, String> getQueryMap() {
        // A type of 0 sends a null order and any other value asks for "useful" ordering; for
        // example, mType 1 gives order = "useful".
        String order = mType == 0 ? null : "useful";

        // mOffset and the fixed 35 are passed to the builder as they are, beside the parameter
        // map, so paging follows the offset the caller supplies.
        return new RequestBuilderNew().
                addMethod(ApiSettings.Method.getCommentsByOffer).
                addParam(getMap("offer_id", mId, ORDER_ID, order), mOffset, 35).
                build();
    }


    @Override
    public void onSuccess(RetailResponse aResponse, Response response) {
        GetCommentsByOfferResult result = (GetCommentsByOfferResult) aResponse.getResponse().get(ApiSettings.Method.getCommentsByOffer.name() + "0");
        checkResultCode(result);

        // mType goes into the event so listeners can tell which ordering a loaded page belongs to.
        EventBus.getDefault().post(new GetCommentsByOfferEvent(mType, result));
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }
}
