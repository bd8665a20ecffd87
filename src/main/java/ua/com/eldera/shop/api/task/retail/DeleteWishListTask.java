/*
 * Deletes one wish list by ID with a deleteWishlist POST call. After checking the result code, it
 * hands the returned wish-list result to an optional callback.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.WishListsResult;
import ua.com.eldera.shop.utils.Callback;

public class DeleteWishListTask extends BaseRetailTaskPost {

    private int mWishListId;
    /**
     * May be null; in that case a successful response only has its result code checked.
     */
    private final Callback<WishListsResult> mCallback;

    public DeleteWishListTask(RetailApi api, int wishListId, Callback<WishListsResult> callback) {
        super(api);
        mWishListId = wishListId;
        mCallback = callback;
    }

    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.deleteWishlist)
                .addParam(getMap("wishlist_id", mWishListId))
                .build();
    }

    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
        // The single call's entry is stored under "deleteWishlist0".
        WishListsResult result = (WishListsResult) retailResponse.getResponse().get(
                ApiSettings.Method.deleteWishlist.name() + 0);
        checkResultCode(result);
        // The null guard lets callers that need no result pass null for the callback.
        if (mCallback != null) {
            mCallback.callback(result);
        }
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }
}
