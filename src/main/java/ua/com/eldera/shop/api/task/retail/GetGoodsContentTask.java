/*
 * Gathers all content for one goods page in a single batched request and posts it as one
 * GetGoodsContentEventNew. getQueryMap always adds six calls keyed by the offer id: offer info,
 * videos, similars, promotions, characteristics and phone. It adds a seventh call,
 * getOffersGroupsInfo, only when the goods belongs to a group. onSuccess reads the results back in
 * the same shape, runs checkResultCode on each one, and fills the group slot only in the group
 * case. Both methods branch on mGoods.isGroup(), so its answer must stay the same between building
 * the query and handling the response.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.GetCharacteristicsByOfferResult;
import ua.com.eldera.shop.model.dto.result.GetOfferInfoResult;
import ua.com.eldera.shop.model.dto.result.GetOffersGroupsInfoResult;
import ua.com.eldera.shop.model.dto.result.GetPhoneByPageResult;
import ua.com.eldera.shop.model.dto.result.GetPromotionsResult;
import ua.com.eldera.shop.model.dto.result.GetSimilarsByOfferResult;
import ua.com.eldera.shop.model.dto.result.GetVideosByOfferIdResult;
import ua.com.eldera.shop.model.eventbus.GetGoodsContentEventNew;

public class GetGoodsContentTask extends BaseRetailTaskGet {

    /**
     * The goods whose id is sent with every call and repeated in the posted event.
     */
    private final Goods mGoods;

    /**
     * Parameter key for the list of group ids sent to getOffersGroupsInfo.
     */
    private static final String GROUP_IDS = "groups_ids";

    public GetGoodsContentTask(RetailApi aApi, Goods aGoods) {
        super(aApi);

        mGoods = aGoods;
    }

    @Override
    public Map<String, String> getQueryMap() {
        RequestBuilderNew requestBuilder = new RequestBuilderNew();

        // Each method is added only once, so every result can later be read with the suffix "0";
        // only the similars call passes the extra strings "0" and "1" to the builder after its
        // map.
        requestBuilder.
                addMethod(ApiSettings.Method.getOfferInfo).
                addParam(getMap("offer_id", mGoods.getId())).
                addMethod(ApiSettings.Method.getVideosByOfferId).
                addParam(getMap("offer_id", mGoods.getId())).
                addMethod(ApiSettings.Method.getSimilarsByOffer).
                addParam(getMap("offer_id", mGoods.getId()), "0", "1").
                addMethod(ApiSettings.Method.getPromotionsByOffer).
                addParam(getMap("offer_id", mGoods.getId())).
                addMethod(ApiSettings.Method.getCharacteristicsByOffer).
                addParam(getMap("offer_id", mGoods.getId())).
                addMethod(ApiSettings.Method.getPhoneByPage).
                addParam(getMap("offer_id", mGoods.getId()));

        // For grouped goods the group id is also sent, wrapped in a one-element list under
        // groups_ids.
        if (mGoods.isGroup()) {

            requestBuilder.
                    addMethod(ApiSettings.Method.getOffersGroupsInfo).
                    addParam(getMap(GROUP_IDS, Collections.singletonList(mGoods.getGroupId())));
        }

        return requestBuilder.build();
    }

    @Override
    public void onSuccess(RetailResponse aResponse, Response response) {
        // Results are read in the order the calls were added, each under its method name plus "0".
        GetOfferInfoResult getOffersInfoResult = (GetOfferInfoResult) aResponse.getResponse().
                get(ApiSettings.Method.getOfferInfo.name().concat("0"));
        checkResultCode(getOffersInfoResult);

        GetVideosByOfferIdResult getVideosByOfferIdResult = (GetVideosByOfferIdResult) aResponse.getResponse().
                get(ApiSettings.Method.getVideosByOfferId.name().concat("0"));
        checkResultCode(getVideosByOfferIdResult);

        GetSimilarsByOfferResult getSimilarsByOfferResult = (GetSimilarsByOfferResult) aResponse.getResponse().
                get(ApiSettings.Method.getSimilarsByOffer.name().concat("0"));
        checkResultCode(getSimilarsByOfferResult);

        GetPromotionsResult getPromotionsResult = (GetPromotionsResult) aResponse.getResponse().
                get(ApiSettings.Method.getPromotionsByOffer.name().concat("0"));
        checkResultCode(getPromotionsResult);

        GetCharacteristicsByOfferResult getCharacteristicsByOfferResult = (GetCharacteristicsByOfferResult) aResponse.getResponse().
                get(ApiSettings.Method.getCharacteristicsByOffer.name().concat("0"));
        checkResultCode(getCharacteristicsByOfferResult);

        GetPhoneByPageResult getPhoneByPageResult = (GetPhoneByPageResult) aResponse.getResponse().
                get(ApiSettings.Method.getPhoneByPage.name().concat("0"));
        checkResultCode(getPhoneByPageResult);

        // Stays null for goods outside a group, and the event then receives that null in its last
        // slot.
        GetOffersGroupsInfoResult getOffersGroupsInfoResult = null;

        // Must match the test in getQueryMap, because a group result exists only when that call
        // was requested.
        if (mGoods.isGroup()) {
            getOffersGroupsInfoResult = (GetOffersGroupsInfoResult) aResponse.getResponse().
                    get(ApiSettings.Method.getOffersGroupsInfo.name().concat("0"));
            checkResultCode(getOffersGroupsInfoResult);
        }

        // The goods id is sent with the results so subscribers can tell which goods the content
        // belongs to.
        EventBus.getDefault().post(new GetGoodsContentEventNew(mGoods.getId(),
                getOffersInfoResult,
                getVideosByOfferIdResult,
                getSimilarsByOfferResult,
                getPromotionsResult,
                getCharacteristicsByOfferResult,
                getPhoneByPageResult,
                getOffersGroupsInfoResult));
    }

    @Override
    public void logCrashlyticsException() {
        // Logs a message-less Exception, giving only the stack trace from this point.
        Crashlytics.logException(new Exception());
    }
}
