/*
 * Fetches kit details for a list of cart kits in one GET request. For each kit, getQueryMap adds a
 * getKitInfo call carrying the kit ID, the base offer ID and an array of unit maps. onSuccess
 * reads the results back by position, pairs each with its kit in an insertion-ordered map and
 * passes that map to the callback.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderStick;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.CartKit;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.GetCartKitContentTaskResult;
import ua.com.eldera.shop.model.dto.result.GetKitInfo;
import ua.com.eldera.shop.utils.Callback;

public class GetCartKitContentTask extends BaseRetailTaskGet {

    /**
     * List order links request and response: the kit at index i is matched to the response key
     * "getKitInfo" plus i.
     */
    private List<CartKit> mCartKits;
    /**
     * Called with no null check in onSuccess, so it must be non-null.
     */
    private Callback<GetCartKitContentTaskResult> mCallback;

    private static final String BASE_OFFER_ID = "base_offer_id";
    private static final String UNITS = "units";
    private static final String KIT_ID = "kit_id";
    private static final String UNIT_ID = "unit_id";

    public GetCartKitContentTask(RetailApi api, List<CartKit> cartKits,
                                 Callback<GetCartKitContentTaskResult> callback) {
        super(api);
        mCartKits = cartKits;
        mCallback = callback;
    }

    @Override
    public Map<String, String> getQueryMap() {
        RequestBuilderStick requestBuilderStick = new RequestBuilderStick();
        for (CartKit cartKit : mCartKits) {
            // One map per unit, pairing the unit ID with the ID of that unit's offer; the array is
            // sized to the unit count.
            HashMap[] unitsMaps = new HashMap[cartKit.getUnits().size()];
            for (int i = 0; i < cartKit.getUnits().size(); i++) {
                unitsMaps[i] = getMap(UNIT_ID, cartKit.getUnits().get(i).getId(), OFFER_ID, cartKit.getUnits().get(i).getOffer().getId());
            }
            // The same method is added once per kit, and onSuccess expects the results keyed by
            // each call's position, starting at 0.
            requestBuilderStick
                    .addMethod(ApiSettings.Method.getKitInfo)
                    .addParam(getMap(KIT_ID, cartKit.getId(), UNITS, unitsMaps, BASE_OFFER_ID, cartKit.getBaseOffer().getId()));
        }
        return requestBuilderStick.build();
    }

    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
        // LinkedHashMap keeps the kits in request order. Kits that are equal as keys share one
        // entry, with the later result kept.
        LinkedHashMap<CartKit, GetKitInfo> result = new LinkedHashMap<>();
        // For an empty kit list the loop does not run, and the callback receives an empty map.
        for (int i = 0; i < mCartKits.size(); i++) {
            GetKitInfo responseResult = (GetKitInfo) retailResponse.getResponse().get(
                    ApiSettings.Method.getKitInfo.name().concat(String.valueOf(i)));
            checkResultCode(responseResult);
            result.put(mCartKits.get(i), responseResult);
        }
        GetCartKitContentTaskResult taskResult = new GetCartKitContentTaskResult();
        taskResult.setResult(result);
        mCallback.callback(taskResult);
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }
}
