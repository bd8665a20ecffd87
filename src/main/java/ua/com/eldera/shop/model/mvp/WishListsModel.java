/*
 * Holds the user's wish lists, an offers list and a source wish list for moving offers, and
 * forwards list operations. Syncing goes through the goods manager rather than App.API_MANAGER
 * directly. The other calls take the wish list id and goods ids as arguments and return results
 * only to their callbacks.
 */
package ua.com.eldera.shop.model.mvp;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.model.dto.result.GetOffersInfoResult;
import ua.com.eldera.shop.model.dto.result.WishListsResult;
import ua.com.eldera.shop.utils.Callback;

public class WishListsModel {
    private List<WishList> mWishLists;
    /**
     * Starts empty and has no setter, so callers change the returned list directly.
     */
    private List<Goods> mOffers = new ArrayList<>();
    private WishList mFromWishList;

    public List<WishList> getWishLists() {
        return mWishLists;
    }

    public void setWishLists(List<WishList> wishLists) {
        mWishLists = wishLists;
    }

    public List<Goods> getOffers() {
        return mOffers;
    }

    /**
     * The setter and getter names differ, but both use mFromWishList.
     */
    public void setMoveFromWishList(WishList fromWishList) {
        mFromWishList = fromWishList;
    }

    public WishList getFromWishList() {
        return mFromWishList;
    }

    public void syncWishLists(Callback<List<WishList>> callback) {
        App.getInstance().getGoodsManager().syncWishLists(callback);
    }

    public void deleteWishList(int wishListId, final Callback<WishListsResult> callback) {
        App.API_MANAGER.deleteWishList(wishListId, callback);
    }

    public void addOffersToWishList(int wishListId, List<Integer> goodsIds, final Callback<WishListsResult> callback) {
        App.API_MANAGER.addOffersToWishList(wishListId, goodsIds, callback);
    }

    public void deleteOffersFromWishList(int wishListId, List<Integer> goodsIds, final Callback<WishListsResult> callback) {
        App.API_MANAGER.deleteOffersFromWishList(wishListId, goodsIds, callback);
    }

    public void getOffersInfo(List<Integer> ids, final Callback<GetOffersInfoResult> callback) {
        // The arguments are in a different order from the API manager's method, which takes the
        // callback first.
        App.API_MANAGER.getOffersInfo(callback, ids);
    }
}
