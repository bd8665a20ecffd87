/*
 * Requests the offers in one wish list and returns the checked result through a Callback instead
 * of the EventBus.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.GetOffersByWishListIdResult;
import ua.com.eldera.shop.utils.Callback;

public class GetOffersByWishListIdTask extends BaseRetailTaskGet {
	private static final String WISHLIST_ID = "wishlist_id";
	/**
	 * Sent as the wishlist_id value, together with show_market=true.
	 */
	private int mWishlistId;
	/**
	 * Required, because onSuccess calls it with no null check.
	 */
	private Callback<GetOffersByWishListIdResult> mCallback;

	public GetOffersByWishListIdTask(RetailApi retailApi, int id,
	                                 Callback<GetOffersByWishListIdResult> callback) {
		super(retailApi);
		mWishlistId = id;
		mCallback = callback;
	}

	@Override
	public Map<String, String> getQueryMap() {
		// The trailing 0, 100 are fixed, so there is no caller-supplied offset and every call asks
		// for the same window.
		return new RequestBuilderNew().addMethod(ApiSettings.Method.getOffersByWishlistId)
				.addParam(getMap(WISHLIST_ID, mWishlistId, "show_market", true),
						0, 100).build();
	}

	@Override
	public void onSuccess(RetailResponse result, Response response) {
		// Looked up under getOffersByWishlistId plus "0", which matches the single method this
		// task adds.
		GetOffersByWishListIdResult getOffersByWishListIdResult = (GetOffersByWishListIdResult) result
				.getResponse().get(ApiSettings.Method.getOffersByWishlistId.name() + "0");
		checkResultCode(getOffersByWishListIdResult);
		mCallback.callback(getOffersByWishListIdResult);
	}

	@Override
	public void logCrashlyticsException() {
		Crashlytics.logException(new Exception());
	}



}
