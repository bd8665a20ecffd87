/*
 * Creates a wish list through the addWishlist retail method and reports the outcome to an
 * MVP-style callback. Failures and cancellations reach that callback before the base handling
 * runs.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.model.dto.result.WishListsResult;
import ua.com.eldera.shop.utils.CallbackMvp;

public class AddWishListTask extends BaseRetailTaskPost {

    private WishList mWishList;
    /**
     * This is dereferenced on success, failure and cancel, so it must not be null.
     */
    private CallbackMvp<WishListsResult> mCallback;

    public AddWishListTask(RetailApi api, WishList wishList, CallbackMvp<WishListsResult> callback) {
        super(api);
        this.mWishList = wishList;
        this.mCallback = callback;
    }

    /**
     * The wish list's title and default flag are sent as title and default.
     */
    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.addWishlist)
				.addParam(getMap("title", mWishList.getTitle(), "default", mWishList.getIsDefault()))
				.build();
    }

    /**
     * onSuccess on the callback is called even when checkResultCode found a non-zero code.
     */
    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
		WishListsResult result = (WishListsResult) retailResponse.getResponse().get(ApiSettings.Method.addWishlist.name() + ZERO);
		checkResultCode(result);
        mCallback.onSuccess(result);
    }

    /**
     * The callback hears of the failure before super.failure runs onFailure and onFinished.
     */
    @Override
	public void failure(RetrofitError error) {
		mCallback.onFailure(error);
        super.failure(error);
    }

    @Override
	public void canceled(RetrofitError error) {
		mCallback.onFailure(error);
        super.canceled(error);
    }

    @Override
	public void logCrashlyticsException() {
		Crashlytics.logException(new Exception());
    }
}
