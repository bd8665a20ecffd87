/*
 * Sends a wish list's ID, title and default flag in one editWishlist POST call. A successful
 * response is checked and then passed to CallbackMvp.onSuccess. Both failures and cancellations
 * reach CallbackMvp.onFailure before the base class handles them.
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

public class EditWishListTask extends BaseRetailTaskPost {

    private WishList mWishList;
    /**
     * Final and used with no null check in every handler, so a non-null callback is required.
     */
    private final CallbackMvp<WishListsResult> mCallback;

    public EditWishListTask(RetailApi api, WishList wishList, CallbackMvp<WishListsResult> callback) {
        super(api);
        mWishList = wishList;
        mCallback = callback;
    }

    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.editWishlist)
                .addParam(getMap("wishlist_id", mWishList.getId(), "title", mWishList.getTitle(),
                        "default", mWishList.getIsDefault()))
                .build();
    }

    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
        WishListsResult result = (WishListsResult) retailResponse.getResponse().get(
                ApiSettings.Method.editWishlist.name() + 0);
        checkResultCode(result);
        // Runs after checkResultCode, so the callback only sees a result whose code has already
        // been checked.
        mCallback.onSuccess(result);
    }

    @Override
    public void failure(RetrofitError error) {
        // The callback is told first, then the base failure handling runs.
        mCallback.onFailure(error);
        super.failure(error);
    }

    @Override
    public void canceled(RetrofitError error) {
        // A cancellation is reported through the same onFailure path as a failure, so the callback
        // cannot tell the two apart.
        mCallback.onFailure(error);
        super.canceled(error);
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }
}
