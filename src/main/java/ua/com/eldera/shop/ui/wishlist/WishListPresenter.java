/*
 * Holds the wish list's offers in WishListModel and runs every load, delete, move and add-to-cart
 * action, reporting results to a WishListMvpView that may be detached. A list with id 0 is handled
 * through its locally stored offer ids and GoodsManager, while other ids go through the model's
 * remote calls, whose callbacks save returned lists with GoodsManager. The shared mIsDataLoading
 * flag lets only one request run at a time and is cleared on every completion path. The bottom bar
 * is recomputed from the model's offers after each change.
 */
package ua.com.eldera.shop.ui.wishlist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GoodsManager;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.model.dto.result.GetOffersByWishListIdResult;
import ua.com.eldera.shop.model.dto.result.GetOffersInfoResult;
import ua.com.eldera.shop.model.dto.result.WishListsResult;
import ua.com.eldera.shop.model.mvp.WishListModel;
import ua.com.eldera.shop.ui.base.BasePresenter;
import ua.com.eldera.shop.utils.Callback;

public class WishListPresenter extends BasePresenter<WishListModel, WishListMvpView> {
    private GoodsManager mGoodsManager;

    /**
     * Takes the app-wide goods manager. The public constructor accepts both collaborators from
     * outside instead.
     */
    WishListPresenter() {
        mModel = new WishListModel();
        mGoodsManager = App.getInstance().getGoodsManager();
    }

    public WishListPresenter(WishListModel wishListModel, GoodsManager goodsManager) {
        mModel = wishListModel;
        mGoodsManager = goodsManager;
    }

    public void load() {
        // The null check comes first so that isOffersInWishListChanged never iterates a missing
        // list. If cached offers still match the stored ids, they are shown without a request.
        if ((mModel.getOffers() == null) || isOffersInWishListChanged()) {
            loadOffers();
        } else {
            refreshBottomBar();
            view().showOffers(mModel.getOffers());
        }
    }

    /**
     * Compares ids as sorted strings, so order does not matter but duplicates do. For example,
     * stored ids ["7","3"] against offers 3 and 7 give no change.
     */
    public boolean isOffersInWishListChanged() {
        WishList wishList = mModel.getWishList();
        int wishListId = wishList.getId();
        List<String> dbIds = mGoodsManager.getWishList(wishListId).getOffersIds();
        List<String> currentIds = new ArrayList<>();
        for (Goods offer : mModel.getOffers()) {
            currentIds.add(String.valueOf(offer.getId()));
        }
        Collections.sort(dbIds);
        Collections.sort(currentIds);
        return !dbIds.equals(currentIds);
    }

    /**
     * Loads the offers of the wish list into the model and shows them.
     */
    void loadOffers() {
        // The spinner is shown even when a request is already running, and the flag then stops a
        // second request from starting.
        if (view() != null) view().showLoading(R.string.loading);
        if (mIsDataLoading) return;
        mIsDataLoading = true;
        // For id 0, the offers are looked up from the string ids saved in the list itself. With no
        // ids, no request is made and an empty list is shown, which brings up the empty state.
        if (mModel.getWishList().getId() == 0) {
            List<Integer> offerIds = new ArrayList<>();
            for (String offerId : mModel.getWishList().getOffersIds()) {
                offerIds.add(Integer.valueOf(offerId));
            }
            if (offerIds.size() > 0) {
                mModel.getOffersInfo(new Callback<GetOffersInfoResult>() {
                    @Override public void callback(GetOffersInfoResult result) {
                        if (isSuccessResult(result)) {
                            mModel.setOffers(result.getResult().getRecords());
                            refreshBottomBar();
                            if (view() != null) view().showOffers(result.getResult().getRecords());
                        } else {
                            showError(App.getInstance().getString(R.string.request_failure));
                        }
                        mIsDataLoading = false;
                        if (view() != null) view().showLoading(false);
                    }
                }, offerIds);
            } else {
                mModel.setOffers(new ArrayList<Goods>());
                mIsDataLoading = false;
                if (view() != null) {
                    view().showOffers(mModel.getOffers());
                    view().showLoading(false);
                }
            }
        } else {
            // Lists with any other id fetch their offers by wish list id.
            mModel.getOffersByWishListId(new Callback<GetOffersByWishListIdResult>() {
                @Override public void callback(GetOffersByWishListIdResult result) {
                    if (isSuccessResult(result)) {
                        mModel.setOffers(result.getResult().getRecords());
                        if (view() != null) view().showOffers(result.getResult().getRecords());
                    } else {
                        showError(result.getError());
                    }
                    // Runs on failure too, using whatever offers the model already had, if any.
                    if (mModel.getOffers() != null) refreshBottomBar();
                    mIsDataLoading = false;
                    if (view() != null) view().showLoading(false);
                }
            });
        }
    }

    /**
     * Count and sum include only buyable offers, while the currency is taken from the last offer
     * whatever its state. For example, buyable offers at 100 and 250 plus an unbuyable one at 80
     * give a count of 2 and a sum of 350. An empty list gives 0, 0 and "".
     */
    private void refreshBottomBar() {
        int count = 0;
        int sum = 0;
        String currency = "";
        for (Goods goods : mModel.getOffers()) {
            if (GoodsManager.isBuyAvailable(goods)) {
                sum += goods.getPrice();
                count++;
            }
            currency = goods.getCurrency();
        }
        if (view() != null) view().showBottomBar(count, sum, currency, isAllOffersInCart());
    }

    /**
     * Offers that can't be bought are ignored, so an empty list, or one with nothing buyable,
     * counts as all in the cart.
     */
    public boolean isAllOffersInCart() {
        boolean isAllOffersInCart = true;
        for (Goods offer : mModel.getOffers()) {
            if (GoodsManager.isBuyAvailable(offer)) {
                if (!mGoodsManager.isCartContainsOffer(offer.getId())) isAllOffersInCart = false;
            }
        }
        return isAllOffersInCart;
    }

    /**
     * Offers already in the cart are skipped, so pressing again adds no duplicates.
     */
    public void addAllOffersToCart() {
        for (Goods offer : mModel.getOffers()) {
            if (GoodsManager.isBuyAvailable(offer)) {
                if (!mGoodsManager.isCartContainsOffer(offer.getId())) {
                    mGoodsManager.addGoodsToCart(offer);
                }
            }
        }
        refreshBottomBar();
        if (view() != null) view().showOffersAddedToCart();
    }

    /**
     * Removes the parked offer from this list, then adds it to the target. The flag stays set
     * across both requests and is cleared only by the second callback or by a first-step failure.
     */
    public void moveOfferToWishList(final WishList toWishList) {
        if (view() != null) view().showLoading(R.string.data_sending);
        if (mIsDataLoading) return;
        mIsDataLoading = true;
        mModel.deleteOfferFromWishList(mModel.getWishList().getId(), mModel.getOfferToMove().getId(), new Callback<WishListsResult>() {
            @Override public void callback(WishListsResult result) {
                if (isSuccessResult(result)
                        && (result.getResult().getRecords().size() > 0)) {
                    // save data
                    mGoodsManager.saveWishList(result.getResult().getRecords().get(0));
                    mModel.setWishList(result.getResult().getRecords().get(0));
                    // The offer leaves this list before the add request is sent, so a failure in
                    // the add step only shows the failure message.
                    mModel.getOffers().remove(mModel.getOfferToMove());
                    refreshBottomBar();
                    if (view() != null) view().showOfferDeleted(mModel.getOfferToMove());
                    mModel.addOfferToWishList(toWishList.getId(), new Callback<WishListsResult>() {
                        @Override public void callback(WishListsResult result) {
                            if (isSuccessResult(result)
                                    && (result.getResult().getRecords().size() > 0)) {
                                // save data
                                mGoodsManager.saveWishList(result.getResult().getRecords().get(0));
                            } else {
                                if (view() != null) view().showRequestFailure();
                            }

                            mIsDataLoading = false;
                            if (view() != null) view().showLoading(false);
                        }
                    });
                } else {
                    mIsDataLoading = false;
                    if (view() != null) {
                        view().showRequestFailure();
                        view().showLoading(false);
                    }
                }
            }
        });
    }

    public void deleteOffer(final Goods offer) {
        if (view() != null) view().showLoading(R.string.data_sending);
        if (mIsDataLoading) return;
        mIsDataLoading = true;
        // A list with id 0 is changed synchronously through GoodsManager, so the flag is cleared
        // within this call.
        if (mModel.getWishList().getId() == 0) {
            mGoodsManager.deleteOfferFromWishList(mModel.getWishList().getId(), offer.getId());
            mModel.getOffers().remove(offer);
            refreshBottomBar();
            if (view() != null) view().showOfferDeleted(offer);
            mIsDataLoading = false;
            if (view() != null) view().showLoading(false);
        } else {
            // Other lists are changed remotely, and the returned list is saved locally before the
            // offer leaves the model.
            mModel.deleteOfferFromWishList(mModel.getWishList().getId(), offer.getId(), new Callback<WishListsResult>() {
                @Override public void callback(WishListsResult result) {
                    if (isSuccessResult(result)
                            && (result.getResult().getRecords().size() > 0)) {
                        // save data
                        mGoodsManager.saveWishList(result.getResult().getRecords().get(0));
                        mModel.getOffers().remove(offer);
                        refreshBottomBar();
                        if (view() != null) view().showOfferDeleted(offer);
                    } else {
                        if (view() != null) view().showRequestFailure();
                    }

                    mIsDataLoading = false;
                    if (view() != null) view().showLoading(false);
                }
            });
        }
    }

    public void onRetryRequest() {
        // Clears the flag first, so a request left marked as running can't block the reload.
        mIsDataLoading = false;
        loadOffers();
    }
}
