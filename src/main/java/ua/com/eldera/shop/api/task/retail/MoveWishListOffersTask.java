/*
 * Moves offers between two wish lists by batching a delete from the source list and an add to the
 * target list into one retail POST request. On success it mirrors each successful half in the
 * local goods store through App's goods manager. It then broadcasts both results on the EventBus,
 * so listeners learn the outcome of each half separately. The class is marked deprecated.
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
import ua.com.eldera.shop.model.dto.result.BaseListResult;
import ua.com.eldera.shop.model.dto.result.WishListsResult;
import ua.com.eldera.shop.model.eventbus.MoveWishListGoodsEvent;

@Deprecated
public class MoveWishListOffersTask extends BaseRetailTaskPost {

    private final int mWishlistIdFrom;
    private final int mWishlistIdTo;
    /**
     * The same offer ids are sent to both calls and then replayed against the local store for
     * every returned wish list.
     */
    private final List<Integer> mGoodsIds;

    public MoveWishListOffersTask(RetailApi retailApi, int wishlistIdFrom, int wishlistIdTo, List<Integer> goodsIds) {
        super(retailApi);
        mWishlistIdFrom = wishlistIdFrom;
        mWishlistIdTo = wishlistIdTo;
        mGoodsIds = goodsIds;
    }

    @Override
    public Map<String, String> getQueryMap() {
        // Delete is queued before add; moving ids [5, 7] from list 1 to list 2 sends
        // deleteOffersFromWishlist(1, [5, 7]) and then addOffersToWishlist(2, [5, 7]).
        return new RequestBuilderNew()
                .addMethod(ApiSettings.Method.deleteOffersFromWishlist)
                .addParam(getMap("wishlist_id", mWishlistIdFrom, "offers_ids", mGoodsIds))
                .addMethod(ApiSettings.Method.addOffersToWishlist)
                .addParam(getMap("wishlist_id", mWishlistIdTo, "offers_ids", mGoodsIds))
                .build();
    }

    @Override
    public void onSuccess(RetailResponse retailResponse, Response response) {
        WishListsResult addOffersToWishlistResult = (WishListsResult) retailResponse.getResponse().get(ApiSettings.Method.addOffersToWishlist.name() + "0");
        checkResultCode(addOffersToWishlistResult);

        WishListsResult deleteOffersFromWishlistResult = (WishListsResult) retailResponse.getResponse().get(ApiSettings.Method.deleteOffersFromWishlist.name() + "0");
        checkResultCode(deleteOffersFromWishlistResult);

        // Each half is applied locally only when its own code is 0, so a successful delete is
        // still mirrored when the add fails. Local changes use the ids of the wish lists the
        // server returned, not the ids passed to the constructor.
        if (deleteOffersFromWishlistResult.getCode() == 0) {
            for (WishList wishList : (List<WishList>) ((BaseListResult) deleteOffersFromWishlistResult.getResult()).getRecords()) {
                App.getInstance().getGoodsManager().saveWishList(wishList);
                for (int goodsId : mGoodsIds) {
                    App.getInstance().getGoodsManager().deleteOfferFromWishList(wishList.getId(), goodsId);
                }
            }
        }

        if (addOffersToWishlistResult.getCode() == 0) {
            for (WishList wishList : (List<WishList>) ((BaseListResult) addOffersToWishlistResult.getResult()).getRecords()) {
                App.getInstance().getGoodsManager().saveWishList(wishList);
                for (int goodsId : mGoodsIds) {
                    App.getInstance().getGoodsManager().addOfferToWishList(wishList.getId(), goodsId);
                }
            }
        }

        // Posted whatever the two codes are, so subscribers must inspect both results themselves.
        EventBus.getDefault().post(new MoveWishListGoodsEvent(addOffersToWishlistResult, deleteOffersFromWishlistResult, mGoodsIds));
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }
}
