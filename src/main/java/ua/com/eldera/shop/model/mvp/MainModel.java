/*
 * Holds the main screen's data: promotions, popular and new offers, and the call center number.
 * The caller sets these with the setters. loadMainScreenContent only forwards the callback to
 * App.API_MANAGER and stores nothing itself. The class also keeps one offer id to be added to a
 * wish list. Each getter returns null, or 0 for the id, until its setter has been called.
 */
package ua.com.eldera.shop.model.mvp;

import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.model.MainScreenContentResults;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.Promotion;
import ua.com.eldera.shop.model.dto.orders.CallCenterNumber;
import ua.com.eldera.shop.utils.CallbackMvp;

public class MainModel {

    private List<Promotion> mPromotions;
    private List<Goods> mPopularOffers;
    private List<Goods> mNewOffers;
    private CallCenterNumber mCallCenterNumber;
    /**
     * Defaults to 0 until set, and nothing in this class reads it.
     */
    private int mOfferIdToAddInWishList;

    public void setPromotions(List<Promotion> promotions) {
        mPromotions = promotions;
    }

    public List<Promotion> getPromotions() {
        return mPromotions;
    }

    public List<Goods> getPopularOffers() {
        return mPopularOffers;
    }

    public void setPopularOffers(List<Goods> popularOffers) {
        mPopularOffers = popularOffers;
    }

    public List<Goods> getNewOffers() {
        return mNewOffers;
    }

    public void setNewOffers(List<Goods> newOffers) {
        mNewOffers = newOffers;
    }

    public void setCallCenterNumber(CallCenterNumber callCenterNumber) {
        mCallCenterNumber = callCenterNumber;
    }

    public CallCenterNumber getCallCenterNumber() {
        return mCallCenterNumber;
    }

    public int getOfferIdToAddInWishList() {
        return mOfferIdToAddInWishList;
    }

    public void setOfferIdToAddInWishList(int offerIdToAddInWishList) {
        mOfferIdToAddInWishList = offerIdToAddInWishList;
    }

    /**
     * The loaded content goes only to the callback, not into this model's fields.
     */
    public void loadMainScreenContent(final CallbackMvp<MainScreenContentResults> callback) {
        App.API_MANAGER.getMainScreenContent(callback);
    }
}
