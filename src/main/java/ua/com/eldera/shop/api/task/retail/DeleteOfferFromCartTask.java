/*
 * Removes one offer from the cart with a single deleteOfferFromCart POST call. On success it only
 * checks the result code; the caller gets no callback or event.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.DeleteOfferFromCartResult;

public class DeleteOfferFromCartTask extends BaseRetailTaskPost {

    private int mOfferId;

    public DeleteOfferFromCartTask(RetailApi api, int offerId) {
        super(api);
        mOfferId = offerId;
    }

    @Override
    public Map<String, String> getQueryMap() {
        // The request carries a single method call whose only parameter is offer_id, so its
        // response entry has index 0.
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.deleteOfferFromCart)
                .addParam(getMap("offer_id", mOfferId))
                .build();
    }

    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
        // Appending the int 0 gives the same key that concat("0") gives elsewhere, here
        // "deleteOfferFromCart0".
        DeleteOfferFromCartResult result = (DeleteOfferFromCartResult) retailResponse.getResponse().get(
                ApiSettings.Method.deleteOfferFromCart.name() + 0);
        checkResultCode(result);
    }

    @Override
    public void logCrashlyticsException() {
        // Logs a bare exception with no message, so a report from this task carries only its stack
        // trace.
        Crashlytics.logException(new Exception());
    }
}
