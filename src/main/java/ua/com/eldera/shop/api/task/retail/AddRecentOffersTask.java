/*
 * Reports recently viewed offer ids through the addRecentOffers retail method. Only the result
 * code is checked, and nothing is published.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.Result;

public class AddRecentOffersTask extends BaseRetailTaskPost {

    private int[] mOfferIds;

    public AddRecentOffersTask(RetailApi retailApi, int[] offerIds) {
        super(retailApi);
        this.mOfferIds = offerIds;
    }

    /**
     * The int array is sent as a single offers_ids value.
     */
    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.addRecentOffers)
                .addParam(getMap("offers_ids", mOfferIds))
                .build();
    }

    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
        Result result = (Result) retailResponse.getResponse().get(ApiSettings.Method.addRecentOffers.name() + ZERO);
        checkResultCode(result);
    }


    @Override
	public void logCrashlyticsException() {
		Crashlytics.logException(new Exception());
	}
}
