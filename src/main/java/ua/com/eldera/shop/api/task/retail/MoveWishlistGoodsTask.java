/*
 * Moves a set of offers from one wishlist to another with a single batched retail POST. The
 * request deletes the offers from the source list, then adds them to the target list, using the
 * same offer ids for both calls. onSuccess reads both results and mirrors each successful half
 * into the app's local goods manager. It then posts a MoveWishListGoodsEvent with both results and
 * the ids.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;
import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.model.dto.result.WishListsResult;
import ua.com.eldera.shop.model.eventbus.MoveWishListGoodsEvent;

public class MoveWishlistGoodsTask extends BaseRetailTaskPost {
    private final int mWishlistIdFrom;
    private final int mWishlistIdTo;
    /**
     * Offer ids sent in both calls, and reused in onSuccess to update every returned wishlist
     * locally.
     */
    private final List<Integer> mGoodsIds;

    public MoveWishlistGoodsTask(RetailApi api, int wishlistIdFrom, int wishlistIdTo, List<Integer> goodsIds) {
        super(api);
        this.mWishlistIdFrom = wishlistIdFrom;
        this.mWishlistIdTo = wishlistIdTo;
        this.mGoodsIds = goodsIds;
    }

    @Override
    public Map<String, String> getQueryMap() {
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.deleteOffersFromWishlist)
                .addParam(getMap("wishlist_id", mWishlistIdFrom, "offers_ids", mGoodsIds))
                .addMethod(ApiSettings.Method.addOffersToWishlist)
                .addParam(getMap("wishlist_id", mWishlistIdTo, "offers_ids", mGoodsIds))
                .build();
    }

    @Override
    public void onSuccess(RetailResponse response, Response r) {
        // Each result is looked up by its own key, such as "addOffersToWishlist0", so reading add
        // before delete does not depend on the order the calls were queued.
        WishListsResult addResult = (WishListsResult) response.getResponse().get(ApiSettings.Method.addOffersToWishlist.name() + 0);
        checkResultCode(addResult);
        WishListsResult deleteResult = (WishListsResult) response.getResponse().get(ApiSettings.Method.deleteOffersFromWishlist.name() + 0);
        checkResultCode(deleteResult);
        // A code of 0 counts as success. Each wishlist the delete call returns is saved, then
        // every moved id is removed from it locally.
        if (deleteResult.getCode() == 0) {
            List<WishList> list = deleteResult.getResult().getRecords();
            for (WishList wishList : list) {
                App.getInstance().getGoodsManager().saveWishList(wishList);
                for (int id : mGoodsIds) {
                    App.getInstance().getGoodsManager().deleteOfferFromWishList(wishList.getId(), id);
                }
            }
        }
        // This block is independent of the delete block, so a nonzero delete code does not stop
        // the local add.
        if (addResult.getCode() == 0) {
            List<WishList> list = addResult.getResult().getRecords();
            for (WishList wishList : list) {
                App.getInstance().getGoodsManager().saveWishList(wishList);
                for (int id : mGoodsIds) {
                    App.getInstance().getGoodsManager().addOfferToWishList(wishList.getId(), id);
                }
            }
        }
        // Nothing here skips the post when a code is nonzero, so subscribers get both results and
        // must inspect them.
        EventBus.getDefault().post(new MoveWishListGoodsEvent(addResult, deleteResult, mGoodsIds));
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }
}
