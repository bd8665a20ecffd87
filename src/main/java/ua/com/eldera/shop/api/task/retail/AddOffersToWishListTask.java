/*
 * Adds a set of offers to a wish list through the addOffersToWishlist retail method. The checked
 * result goes either to a supplied callback or, when none was given, to a non-sticky
 * AddOffersToWishListEvent that also carries the offer ids. On failure it also removes those
 * offers from the wish list through the goods manager.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.WishListsResult;
import ua.com.eldera.shop.model.eventbus.AddOffersToWishListEvent;
import ua.com.eldera.shop.utils.Callback;

public class AddOffersToWishListTask extends BaseRetailTaskPost {

    private final List<Integer> mOfferIds;
    private final int mWishlistId;
    private Callback<WishListsResult> mCallback;

    public AddOffersToWishListTask(RetailApi api, int wishListId, List<Integer> offerIds,
                                   Callback<WishListsResult> callback) {
        super(api);
        this.mWishlistId = wishListId;
        this.mOfferIds = offerIds;
        this.mCallback = callback;
    }

    /**
     * Sends wishlist_id and the list of ids as offers_ids.
     */
    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.addOffersToWishlist)
                .addParam(getMap("wishlist_id", mWishlistId, "offers_ids", mOfferIds))
				.build();
    }

    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
        WishListsResult result = (WishListsResult) retailResponse.getResponse().get(ApiSettings.Method.addOffersToWishlist.name() + ZERO);
		checkResultCode(result);

		// The callback and the event are alternatives; exactly one receives the result.
		if (mCallback == null)
			EventBus.getDefault().post(new AddOffersToWishListEvent(result, mOfferIds));
		else
            mCallback.callback(result);
    }

    /**
     * Base handling runs first, including the retry handoff for a retail 401. The offers are
     * removed from the goods manager's wish list even in that retry case. mCallback is not told
     * about failures.
     */
    @Override
	public void onFailure(RetrofitError error) {
        super.onFailure(error);
        for (int goodsId : mOfferIds) {
            App.getInstance().getGoodsManager().deleteOfferFromWishList(mWishlistId, goodsId);
        }
    }

    @Override
	public void logCrashlyticsException() {
		Crashlytics.logException(new Exception());
	}
}
