/*
 * Loads a catalog category screen in one GET request with three method calls: offer sections,
 * promotions and phones by page. Once all three result codes are checked, it posts a
 * GetCategoryContentEvent carrying the category ID and all three results on the default EventBus.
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
import ua.com.eldera.shop.model.dto.result.GetOffersSectionsResult;
import ua.com.eldera.shop.model.dto.result.GetPhoneByPageResult;
import ua.com.eldera.shop.model.dto.result.GetPromotionsResult;
import ua.com.eldera.shop.model.eventbus.GetCategoryContentEvent;

public class GetCatalogContentTask extends BaseRetailTaskGet {

    /**
     * The promotions call asks for at most 10 items, the sections call for at most 100, and both
     * start at offset 0.
     */
    private static final int PROMOTIONS_LIMIT = 10;
    private static final int SECTIONS_LIMIT = 100;
    private static final int OFFSET = 0;
    /**
     * A value above 0 selects a specific section; 0 or below takes the top-level branch in each
     * call that checks it.
     */
    private final int mCategoryId;

    public GetCatalogContentTask(RetailApi api, int categoryId) {
        super(api);
        mCategoryId = categoryId;
    }

    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.getOffersSections)
                .addParam(mCategoryId > 0 ? getMap(SECTION_ID, mCategoryId, SHOW_MARKET, true)
                                : getMap(SHOW_MARKET, true),
                        OFFSET, SECTIONS_LIMIT)
                .addMethod(ApiSettings.Method.getPromotions)
                .addParam(getMap(SECTIONS_IDS, mCategoryId),
                        OFFSET, PROMOTIONS_LIMIT)
                .addMethod(ApiSettings.Method.getPhoneByPage)
                .addParam(mCategoryId > 0 ? getMap(SECTIONS_IDS, mCategoryId)
                        : getMap("main", ""))
                .build();
    }

    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
        // Results are read in a different order than they were requested; since each method is
        // called once, every key ends in "0" and the order does not matter.
        GetPromotionsResult promotionsResult = (GetPromotionsResult) retailResponse.getResponse()
                .get(ApiSettings.Method.getPromotions.name().concat("0"));
        checkResultCode(promotionsResult);
        GetOffersSectionsResult getOffersSectionsResult = (GetOffersSectionsResult) retailResponse.getResponse().get(
                ApiSettings.Method.getOffersSections.name().concat("0"));
        checkResultCode(getOffersSectionsResult);
        GetPhoneByPageResult phoneByPageResult = (GetPhoneByPageResult) retailResponse.getResponse().get(
                ApiSettings.Method.getPhoneByPage.name().concat("0"));
        checkResultCode(phoneByPageResult);
        // The event is posted only after all three result codes have been checked.
        EventBus.getDefault().post(new GetCategoryContentEvent(mCategoryId,
                promotionsResult, getOffersSectionsResult, phoneByPageResult));
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }
}
