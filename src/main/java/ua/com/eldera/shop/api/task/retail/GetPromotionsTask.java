/*
 * Loads a page of promotions, filtered by a list of section ids and optionally by type, and passes
 * it to an optional callback. getQueryMap starts from a map holding the section ids, adds "types"
 * only when a type string is present, and then attaches the offset and a page size of 35.
 * onSuccess reads the "getPromotions0" entry, checks it and calls back if a callback exists.
 */
package ua.com.eldera.shop.api.task.retail;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.GetPromotionsResult;
import ua.com.eldera.shop.utils.Callback;

public class GetPromotionsTask extends BaseRetailTaskGet {

    /**
     * Query key for the section id list; it is protected, so subclasses and classes in this
     * package can use the same key.
     */
    protected static final String SECTIONS_IDS = "sections_ids";

    private final int offset;
    private final List<Integer> sectionIds;
    private final String type;
    private Callback<GetPromotionsResult> callback;


    public GetPromotionsTask(final RetailApi retailApi, final int offset,
                             final List<Integer> sectionIds, final String type,
                             final Callback<GetPromotionsResult> callback) {
        super(retailApi);
        this.offset = offset;
        this.sectionIds = sectionIds;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public Map<String, String> getQueryMap() {
        // getMap returns a mutable HashMap, which lets the optional "types" entry be added before
        // the builder reads the map.
        HashMap<String, Object> params = getMap(SECTIONS_IDS, sectionIds);
        // TextUtils.isEmpty is true for both null and "", so either value leaves "types" out
        // instead of sending an empty filter.
        if (!TextUtils.isEmpty(type)) {
            params.put("types", type);
        }
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.getPromotions)
                .addParam(params, offset, 35)
                .build();
    }

    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
        GetPromotionsResult result = (GetPromotionsResult) retailResponse.getResponse().get(ApiSettings.Method.getPromotions.name().concat("0"));
        checkResultCode(result);
        // The callback is optional; without one the checked result is not delivered.
        if (callback != null) callback.callback(result);
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }
}
