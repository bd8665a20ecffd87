/*
 * Requests checkout data for one city and a list of goods to be paid for, and hands the parsed
 * result to the event bus. getQueryMap builds a single getCheckoutData call from the fields set in
 * the constructor. onSuccess reads that call's result back, runs checkResultCode on it and posts a
 * GetCheckoutDataEvent tagged with the same city id.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.checkout.GoodsForPay;
import ua.com.eldera.shop.model.dto.result.checkout.GetCheckoutDataResult;
import ua.com.eldera.shop.model.eventbus.GetCheckoutDataEvent;

public class GetCheckoutDataTask extends BaseRetailTaskGet {

    private static final String CITY = "city";
    private static final String OFFERS = "offers";

    private int mCityId;
    private List<GoodsForPay> mOffers;

    public GetCheckoutDataTask(RetailApi aApi, int aCityId, List<GoodsForPay> aOffers) {
        super(aApi);
        this.mCityId = aCityId;
        mOffers = aOffers;
    }

    @Override
    public Map<String, String> getQueryMap() {
        // Keys and values alternate in the getMap arguments: "city" is paired with mCityId and
        // "offers" with the mOffers list.
        return new RequestBuilderNew().
                addMethod(ApiSettings.Method.getCheckoutData).
                addParam(getMap(CITY, mCityId, OFFERS, mOffers)).
                build();
    }

    @Override
    public void onSuccess(RetailResponse aResponse, Response response) {
        // The result is stored under the method name plus the index "0", because this request
        // holds only one getCheckoutData call.
        GetCheckoutDataResult result = (GetCheckoutDataResult) aResponse.getResponse().get(ApiSettings.Method.getCheckoutData.name() + "0");
        checkResultCode(result);

        // mCityId is posted with the result so subscribers can tell which city the data was loaded
        // for.
        EventBus.getDefault().post(new GetCheckoutDataEvent(result, mCityId));
    }

    @Override
    public void logCrashlyticsException() {
        // Logs a new Exception with no message, so the report carries only the stack trace from
        // this call.
        Crashlytics.logException(new Exception());
    }
}
