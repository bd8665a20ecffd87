/*
 * Loads the data for comparing several offers in one batched request: a single getOffersInfo call
 * for all ids, then one getCharacteristicsByOffer call per id. onSuccess fetches the
 * characteristics back by position, pairs each with its id in an insertion-ordered map, then reads
 * the shared info result and posts both. mIds is read by both methods, so its order and size must
 * not change between building the query and handling the response.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderStick;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.GetCharacteristicsByOfferResult;
import ua.com.eldera.shop.model.dto.result.GetOffersInfoResult;
import ua.com.eldera.shop.model.eventbus.GetComparisonContentEvent;

public class GetComparisonContentTask extends BaseRetailTaskGet {

    /**
     * Offer ids being compared; their list order sets both the order of the per-offer calls and
     * the key order of the posted map.
     */
    private List<Integer> mIds;

    public GetComparisonContentTask(RetailApi api, List<Integer> aIds) {
        super(api);

        mIds = aIds;
    }

    @Override
    public Map<String, String> getQueryMap() {
        RequestBuilderStick builder = new RequestBuilderStick();

        // One info call covers every id at once, with show_market set to true.
        builder.
                addMethod(ApiSettings.Method.getOffersInfo).
                addParam(getMap("offers_ids", mIds, "show_market", true));

        // The repeated characteristics calls are told apart later only by their position in this
        // loop.
        for (Integer id : mIds) {
            builder.addMethod(ApiSettings.Method.getCharacteristicsByOffer).
                    addParam(getMap("offer_id", id));
        }

        return builder.build();
    }

    @Override
    public void onSuccess(RetailResponse aResponse, Response response) {
        LinkedHashMap<Integer, GetCharacteristicsByOfferResult> linkedHashMap = new LinkedHashMap<>();

        for (int i = 0; i < mIds.size(); i++) {
            // The i-th characteristics result is read with the method name plus i; for ids [5, 9],
            // the key ending in 0 goes to 5 and the key ending in 1 goes to 9.
            GetCharacteristicsByOfferResult getCharacteristicsByOfferResult = (GetCharacteristicsByOfferResult) aResponse.getResponse().
                    get(ApiSettings.Method.getCharacteristicsByOffer.name().concat(String.valueOf(i)));
            checkResultCode(getCharacteristicsByOfferResult);

            // A duplicate id in mIds overwrites its earlier entry, so the map can end up smaller
            // than the list.
            linkedHashMap.put(mIds.get(i), getCharacteristicsByOfferResult);
        }

        GetOffersInfoResult infoResult = (GetOffersInfoResult) aResponse.getResponse().
                get(ApiSettings.Method.getOffersInfo.name().concat("0"));
        checkResultCode(infoResult);

        EventBus.getDefault().post(new GetComparisonContentEvent(linkedHashMap, infoResult));
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }
}
