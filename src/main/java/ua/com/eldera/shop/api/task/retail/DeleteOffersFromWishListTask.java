/*
 * Removes several offers from one wish list with a deleteOffersFromWishlist POST call. The result
 * code is checked, and then the returned wish-list result is passed to the caller's callback.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import java.util.List;
import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.WishListsResult;
import ua.com.eldera.shop.utils.Callback;

public class DeleteOffersFromWishListTask extends BaseRetailTaskPost {

    private final int mWishListId;
    /**
     * The offer IDs are handed to getMap as a List under "offers_ids"; how the list becomes a
     * query value is decided inside getMap.
     */
    private final List<Integer> mOfferIds;
    private Callback<WishListsResult> mCallback;

    public DeleteOffersFromWishListTask(RetailApi api, int wishListId,
                                        List<Integer> offerIds, Callback<WishListsResult> callback) {
        super(api);
        mWishListId = wishListId;
        mOfferIds = offerIds;
        mCallback = callback;
    }

    @Override
    public Map<String, String> getQueryMap() {
        // A single method call, so the response is read back under the method name with index 0.
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.deleteOffersFromWishlist)
                .addParam(getMap("wishlist_id", mWishListId, "offers_ids", mOfferIds))
                .build();
    }

    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
        WishListsResult result = (WishListsResult) retailResponse.getResponse().get(
                ApiSettings.Method.deleteOffersFromWishlist.name() + 0);
        // The result code is checked before the callback sees the result.
        checkResultCode(result);
        // Unlike DeleteWishListTask, there is no null check here, so this task has to be
        // constructed with a non-null callback.
        mCallback.callback(result);
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }
}
