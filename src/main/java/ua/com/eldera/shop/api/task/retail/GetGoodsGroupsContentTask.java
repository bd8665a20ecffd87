/*
 * Loads the content for an offer shown inside a goods group. Offer info, promotions and
 * characteristics are always requested; kit groups are added only when GoodsManager.isBuyAvailable
 * allows the offer to be bought. getQueryMap and onSuccess both ask isBuyAvailable about the same
 * offer, and the response is parsed correctly only if both answers agree. Each result is read with
 * the suffix "0" and checked with checkResultCode, and the full set is posted as a
 * GetGoodsGroupsContentEvent tagged with the offer id.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.managers.GoodsManager;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.GetCharacteristicsByOfferResult;
import ua.com.eldera.shop.model.dto.result.GetKitsByOfferIdResult;
import ua.com.eldera.shop.model.dto.result.GetOfferInfoResult;
import ua.com.eldera.shop.model.dto.result.GetPromotionsResult;
import ua.com.eldera.shop.model.eventbus.GetGoodsGroupsContentEvent;

public class GetGoodsGroupsContentTask extends BaseRetailTaskGet {

    /**
     * Offer whose id is sent with every call; it is also passed to isBuyAvailable in both methods.
     */
    private final Goods mOffer;

    public GetGoodsGroupsContentTask(RetailApi aApi, Goods aOffer) {
        super(aApi);

        mOffer = aOffer;
    }

    @Override
    public Map<String, String> getQueryMap() {
        RequestBuilderNew builder = new RequestBuilderNew().
                addMethod(ApiSettings.Method.getOfferInfo).
                addParam(getMap("offer_id", mOffer.getId())).
                addMethod(ApiSettings.Method.getPromotionsByOffer).
                addParam(getMap("offer_id", mOffer.getId())).
                addMethod(ApiSettings.Method.getCharacteristicsByOffer).
                addParam(getMap("offer_id", mOffer.getId()));

        // Kits are requested only for offers that can be bought; for other offers the call is
        // skipped entirely.
        if (GoodsManager.isBuyAvailable(mOffer)) {
            builder.addMethod(ApiSettings.Method.getKitGroupsByOfferId);
            builder.addParam(getMap("offer_id", mOffer.getId()));
        }

        return builder.build();
    }

    @Override
    public void onSuccess(RetailResponse aResponse, Response response) {
        GetOfferInfoResult getOffersInfoResult = (GetOfferInfoResult) aResponse.getResponse().
                get(ApiSettings.Method.getOfferInfo.name().concat("0"));
        checkResultCode(getOffersInfoResult);

        GetPromotionsResult getPromotionsResult = (GetPromotionsResult) aResponse.getResponse().
                get(ApiSettings.Method.getPromotionsByOffer.name().concat("0"));
        checkResultCode(getPromotionsResult);

        GetCharacteristicsByOfferResult getCharacteristicsByOfferResult = (GetCharacteristicsByOfferResult) aResponse.getResponse().
                get(ApiSettings.Method.getCharacteristicsByOffer.name().concat("0"));
        checkResultCode(getCharacteristicsByOfferResult);

        // Stays null unless the kit call was added, in which case the event gets a null kits slot.
        GetKitsByOfferIdResult getKitsByOfferIdResult = null;

        if (GoodsManager.isBuyAvailable(mOffer)) {

            // The entry stored under getKitGroupsByOfferId is cast to GetKitsByOfferIdResult.
            getKitsByOfferIdResult = (GetKitsByOfferIdResult) aResponse.getResponse().
                    get(ApiSettings.Method.getKitGroupsByOfferId.name().concat("0"));
            checkResultCode(getKitsByOfferIdResult);
        }

        // Characteristics are passed before promotions here, the reverse of the order in which
        // they were read.
        EventBus.getDefault().post(new GetGoodsGroupsContentEvent(mOffer.getId(),
                getOffersInfoResult,
                getCharacteristicsByOfferResult,
                getPromotionsResult,
                getKitsByOfferIdResult));
    }

    @Override
    public void logCrashlyticsException() {
        // Logs a new Exception with no message, so only this call site's stack trace is reported.
        Crashlytics.logException(new Exception());
    }
}
