/*
 * Holds one wish list, its offers and an offer picked for moving, and forwards wish-list requests
 * to App.API_MANAGER. getOffersByWishListId needs setWishList first, and addOfferToWishList needs
 * setOfferToMove first, because each reads the stored object's id. deleteOfferFromWishList takes
 * both ids as arguments, so it works without stored state.
 */
package ua.com.eldera.shop.model.mvp;

import java.util.Collections;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.model.dto.result.GetOffersByWishListIdResult;
import ua.com.eldera.shop.model.dto.result.GetOffersInfoResult;
import ua.com.eldera.shop.model.dto.result.WishListsResult;
import ua.com.eldera.shop.utils.Callback;

public class WishListModel {

    private WishList mWishList;
    private List<Goods> mOffers;
    /**
     * Protected, unlike the other fields, so subclasses and classes in this package can read it
     * directly.
     */
    protected Goods mOfferToMove;

    public void setWishList(WishList wishList) {
        mWishList = wishList;
    }

    public WishList getWishList() {
        return mWishList;
    }

    public void setOffers(List<Goods> offers) {
        mOffers = offers;
    }

    public List<Goods> getOffers() {
        return mOffers;
    }

    public void setOfferToMove(Goods offerToMove) {
        mOfferToMove = offerToMove;
    }

    public Goods getOfferToMove() {
        return mOfferToMove;
    }

    public void getOffersInfo(Callback<GetOffersInfoResult> callback, List<Integer> ids) {
        App.API_MANAGER.getOffersInfo(callback, ids);
    }

    public void getOffersByWishListId(Callback<GetOffersByWishListIdResult> callback) {
        App.API_MANAGER.getOffersByWishListId(mWishList.getId(), callback);
    }

    public void deleteOfferFromWishList(int wishListId, int goodsId, final Callback<WishListsResult> callback) {
        // Wraps the single id in an immutable one-element list so the batch delete call can be
        // reused.
        App.API_MANAGER.deleteOffersFromWishList(wishListId, Collections.singletonList(goodsId), callback);
    }

    public void addOfferToWishList(int wishListToId, final Callback<WishListsResult> callback) {
        // Only adds the stored offer to the target list; nothing here removes it from the list it
        // came from.
        App.API_MANAGER.addOfferToWishList(wishListToId, mOfferToMove.getId(), callback);
    }
}
