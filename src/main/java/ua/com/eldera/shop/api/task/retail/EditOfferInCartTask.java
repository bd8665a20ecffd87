/*
 * Sends a cart offer's current quantity to the server with a single editOfferInCart POST call, and
 * checks only the result code in reply.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.CartOffer;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.EditOfferInCartResult;

public class EditOfferInCartTask extends BaseRetailTaskPost {

    /**
     * Both values are read from this object when getQueryMap runs inside run, not at construction.
     * A quantity changed in between is the one that gets sent.
     */
    private CartOffer mCartOffer;

    public EditOfferInCartTask(RetailApi api, CartOffer cartOffer) {
        super(api);
        mCartOffer = cartOffer;
    }

    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.editOfferInCart)
                .addParam(getMap("offer_id", mCartOffer.getGoods().getId(), "quantity", mCartOffer.getQuantity()))
                .build();
    }

    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
        // Single call, so the response key is "editOfferInCart0".
        EditOfferInCartResult result = (EditOfferInCartResult) retailResponse.getResponse().get(
                ApiSettings.Method.editOfferInCart.name() + 0);
        checkResultCode(result);
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }
}
