/*
 * Requests the offers currently in the cart, with show_market set, and hands the checked result to
 * an optional Callback.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.GetOffersAtCartResult;
import ua.com.eldera.shop.utils.Callback;

public class GetOffersFromCartTask extends BaseRetailTaskGet {
	/**
	 * May be null. With a null callback the request still runs and is checked, but its result goes
	 * unused.
	 */
	private Callback<GetOffersAtCartResult> mCallback;

	public GetOffersFromCartTask(RetailApi retailApi, Callback<GetOffersAtCartResult> callback) {
		super(retailApi);
		mCallback = callback;
	}

	@Override
	public Map<String, String> getQueryMap() {
		return new RequestBuilderNew()
				.addMethod(ApiSettings.Method.getOffersFromCart)
				.addParam(getMap("show_market", true))
				.build();
	}

	@Override
	public void onSuccess(RetailResponse result, Response response) {
		// Looked up as getOffersFromCart0, the method name plus "0".
		GetOffersAtCartResult getCartResult = (GetOffersAtCartResult) result.getResponse().get(
				ApiSettings.Method.getOffersFromCart.name() + "0");
		checkResultCode(getCartResult);
		// This null check is what makes the callback optional here, unlike in
		// GetOffersByWishListIdTask.
		if (mCallback != null) {
			mCallback.callback(getCartResult);
		}

	}

	@Override
	public void logCrashlyticsException() {
		Crashlytics.logException(new Exception());
	}



}
