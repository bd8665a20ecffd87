/*
 * Adds one offer to the cart through the addOfferToCart retail method. The result is only
 * code-checked and no event is posted.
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
import ua.com.eldera.shop.model.dto.result.AddOfferToCartResult;

public class AddOfferToCartTask extends BaseRetailTaskPost {

    private CartOffer mCartOffers;

    public AddOfferToCartTask(RetailApi api, CartOffer cartOffer) {
        super(api);
        this.mCartOffers = cartOffer;
    }

    /**
     * offer_id comes from the goods inside the cart offer and quantity from the cart offer itself,
     * so both must be set before the task runs.
     */
    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.addOfferToCart)
                .addParam(getMap("offer_id", mCartOffers.getGoods().getId(), "quantity", mCartOffers.getQuantity()))
				.build();
    }

    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
		AddOfferToCartResult result = (AddOfferToCartResult) retailResponse.getResponse().get(ApiSettings.Method.addOfferToCart.name() + ZERO);
		checkResultCode(result);
    }

    /**
     * Names the logged exception after this class, so the report shows which task failed.
     */
    @Override
	public void logCrashlyticsException() {
		Crashlytics.logException(new Exception(getClass().getSimpleName()));
	}
}
