/*
 * Keeps the user's wish lists and the offers shown in them in a WishListsModel and pushes them to
 * a WishListsMvpView, with GoodsManager as the local store that each confirmed change is written
 * into. Network work goes through model methods that answer via Callback. Loading, deleting and
 * moving share the inherited mIsDataLoading flag, so a call made while another runs only shows the
 * loading indicator. The view may be detached, so view calls are null-checked. loadWishListsOffers
 * iterates mModel.getWishLists(), so the lists must be loaded first.
 */
package ua.com.eldera.shop.ui.wishlists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GoodsManager;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.model.dto.result.BaseListResult;
import ua.com.eldera.shop.model.dto.result.GetOffersInfoResult;
import ua.com.eldera.shop.model.dto.result.WishListsResult;
import ua.com.eldera.shop.model.mvp.WishListsModel;
import ua.com.eldera.shop.ui.base.BasePresenter;
import ua.com.eldera.shop.utils.Callback;

public class WishListsPresenter extends BasePresenter<WishListsModel, WishListsMvpView> {
    /**
     * Local store of wish lists; isWishListsChanged reads it, and successful deletes and moves
     * write to it.
     */
    private GoodsManager mGoodsManager;

    public WishListsPresenter() {
        this.mModel = new WishListsModel();
        this.mGoodsManager = App.getInstance().getGoodsManager();
    }

    /**
     * Takes both collaborators from outside instead of building them from App, so callers can
     * supply their own model and store.
     */
    public WishListsPresenter(WishListsModel wishListsModel, GoodsManager goodsManager) {
        this.mModel = wishListsModel;
        this.mGoodsManager = goodsManager;
    }

    /**
     * Load wish lists to view.
     */
    public void load() {
        // A model with no lists yet, or with lists that no longer match the stored ones, triggers
        // a sync; otherwise the cached lists are shown without a request.
        if (mModel.getWishLists() == null || isWishListsChanged()) {
            loadWishLists();
        } else {
            view().showWishLists(mModel.getWishLists());
        }
    }

    /*
     * Check whether wish lists in model differ from wish lists in DB.
     *
     * @return true if wish lists are changed
     */
    private boolean isWishListsChanged() {
        // Both sides are copied before sorting so neither source list is reordered, and a mere
        // difference in order by id does not count as a change; equality then rests on
        // WishList.equals, element by element.
        List<WishList> dbWishLists = new ArrayList<>();
        List<WishList> currentWishLists = new ArrayList<>();

        dbWishLists.addAll(mGoodsManager.getWishLists());
        currentWishLists.addAll(mModel.getWishLists());

        Comparator<WishList> comparator = new Comparator<WishList>() {
            @Override
            public int compare(WishList w1, WishList w2) {
                // Ascending id order, e.g. ids 7 and 3 give 4, so 3 sorts first.
                return w1.getId() - w2.getId();
            }
        };

        Collections.sort(dbWishLists, comparator);
        Collections.sort(currentWishLists, comparator);
        return !dbWishLists.equals(currentWishLists);
    }

    /**
     * Sync wish lists.
     */
    public void loadWishLists() {
        // The indicator is shown even when a sync is already running and no new request is made;
        // the running request's callback hides it.
        if (view() != null) view().showLoading(R.string.loading);

        // The flag is cleared only inside the callback, so a sync whose callback never arrives
        // blocks later loads until onRetryRequest resets it.
        if (!mIsDataLoading) {
            mIsDataLoading = true;

            mModel.syncWishLists(new Callback<List<WishList>>() {
                @Override
                public void callback(List<WishList> wishLists) {
                    mModel.setWishLists(wishLists);

                    mIsDataLoading = false;
                    if (view() != null) view().showLoading(false);
                    if (view() != null) view().showWishLists(mModel.getWishLists());
                }
            });
        }
    }

    /**
     * Load offers of each wish list.
     *
     * @param maxCountInEveryWishList max count of offers of every wish list needed to show in view
     */
    public void loadWishListsOffers(int maxCountInEveryWishList) {
        List<Integer> notLoadedOffersIds = new ArrayList<>();

        for (WishList wishList : mModel.getWishLists()) {
            // Caps how many ids of each list are checked, e.g. 12 ids with a cap of 4 checks only
            // the first 4, while a list of 3 ids is checked fully.
            int i = wishList.getOffersIds().size() > maxCountInEveryWishList ? maxCountInEveryWishList : wishList.getOffersIds().size();

            // Ids are stored as strings and parsed with Integer.valueOf, so a non-numeric id
            // throws NumberFormatException here.
            for (String offerId : wishList.getOffersIds().subList(0, i)) {
                boolean notLoaded = true;

                // A linear scan over cached offers decides whether this id still needs a request,
                // so cost grows with ids checked times offers cached.
                for (Goods offer : mModel.getOffers()) {
                    if (offer.getId() == Integer.valueOf(offerId)) {
                        notLoaded = false;
                        break;
                    }
                }

                if (notLoaded) {
                    notLoadedOffersIds.add(Integer.valueOf(offerId));
                }
            }
        }

        // Only missing ids are requested; when every id is already cached the view gets the cached
        // offers at once.
        if (notLoadedOffersIds.size() > 0) {
            mModel.getOffersInfo(notLoadedOffersIds, new Callback<GetOffersInfoResult>() {
                @Override
                public void callback(GetOffersInfoResult result) {
                    if (isSuccessResult(result)) {
                        for (Goods offer : result.getResult().getRecords()) {
                            // contains uses Goods.equals, so a returned offer is skipped only when
                            // it equals one already cached.
                            if (!mModel.getOffers().contains(offer)) {
                                mModel.getOffers().add(offer);
                            }
                        }
                    }

                    // The view is updated even after a failed request, showing whatever offers are
                    // already cached.
                    if (view() != null) view().showWishListsOffers(mModel.getOffers());
                }
            });
        } else {
            if (view() != null) view().showWishListsOffers(mModel.getOffers());
        }
    }

    /**
     * Delete wish list from server, DB and model.
     *
     * @param wishList will be deleted
     */
    public void deleteWishList(final WishList wishList) {
        if (view() != null) view().showLoading(R.string.data_sending);

        if (!mIsDataLoading) {
            mIsDataLoading = true;

            mModel.deleteWishList(wishList.getId(), new Callback<WishListsResult>() {
                @Override
                public void callback(WishListsResult wishListsResult) {
                    // result code 3 is treated as already deleted
                    if (isSuccessResult(wishListsResult) || wishListsResult.getCode() == 3) {
                        // The store and model change only after the server accepts, so a rejected
                        // request leaves both unchanged; remove finds the entry through
                        // WishList.equals.
                        mGoodsManager.deleteWishList(wishList.getId());
                        mModel.getWishLists().remove(wishList);

                        if (view() != null) view().showWishListDeleted(wishList);
                    } else {
                        if (view() != null) view().showRequestFailure();
                    }

                    mIsDataLoading = false;
                    if (view() != null) view().showLoading(false);
                }
            });
        }
    }

    /**
     * Move offers from one wish list to another.
     *
     * @param fromWishList from which offers will be moved to toWishList
     * @param toWishList   to which offers fromWishList will be moved to
     */
    public void moveWishListOffers(final WishList fromWishList, final WishList toWishList) {
        if (view() != null) view().showLoading(R.string.data_sending);

        if (!mIsDataLoading) {
            mIsDataLoading = true;
            // Parsed once and reused for the removal, the addition and, on failure, the restore
            // into the source list.
            final List<Integer> offersIds = new ArrayList<>();

            for (String offerId : fromWishList.getOffersIds()) {
                offersIds.add(Integer.valueOf(offerId));
            }

            // A move is two requests in order: remove every offer from the source list, then add
            // the same ids to the target; the target is touched only after the removal succeeded.
            mModel.deleteOffersFromWishList(fromWishList.getId(), offersIds, new Callback<WishListsResult>() {
                @Override
                public void callback(WishListsResult wishListsResult) {
                    // Success also requires at least one returned record, because the first record
                    // is taken as the updated source list.
                    if (isSuccessResult(wishListsResult) && wishListsResult.getResult().getRecords().size() > 0) {
                        WishList updatedWishList = wishListsResult.getResult().getRecords().get(0);
                        mGoodsManager.saveWishList(updatedWishList);

                        for (WishList wishList : mModel.getWishLists()) {
                            if (wishList.getId() == updatedWishList.getId()) {
                                // The model's copy of the source list is emptied in place to match
                                // the server, and its total comes from the response.
                                wishList.getOffersIds().clear();
                                wishList.setTotalOffers(updatedWishList.getTotalOffers());
                                break;
                            }
                        }

                        mModel.addOffersToWishList(toWishList.getId(), offersIds, new Callback<WishListsResult>() {
                            @Override
                            public void callback(WishListsResult wishListsResult) {
                                if (isSuccessResult(wishListsResult) && wishListsResult.getResult().getRecords().size() > 0) {
                                    WishList updatedWishList = wishListsResult.getResult().getRecords().get(0);
                                    mGoodsManager.saveWishList(updatedWishList);
                                    refreshWishLists(); // copy <mGoodsManager.getWishLists()> to <mModel.getWishLists()>
                                } else {
                                    // Put the offers back into the source list so they are not lost.
                                    mModel.addOffersToWishList(fromWishList.getId(), offersIds, new Callback<WishListsResult>() {
                                        @Override
                                        public void callback(WishListsResult restoreResult) {
                                            // The restored list is saved only when the restore
                                            // succeeds; either way the failure is reported and the
                                            // busy flag cleared.
                                            if (isSuccessResult(restoreResult) && restoreResult.getResult().getRecords().size() > 0) {
                                                mGoodsManager.saveWishList(restoreResult.getResult().getRecords().get(0));
                                                refreshWishLists();
                                            }

                                            mIsDataLoading = false;
                                            if (view() != null) view().showRequestFailure();
                                            if (view() != null) view().showWishLists(mModel.getWishLists());
                                            if (view() != null) view().showLoading(false);
                                        }
                                    });
                                    // Returning skips the success tail below, since the restore
                                    // callback finishes the flow itself.
                                    return;
                                }

                                mIsDataLoading = false;
                                if (view() != null) view().showWishLists(mModel.getWishLists());
                                if (view() != null) view().showLoading(false);
                            }
                        });
                    } else {
                        // The removal failed, so nothing was changed on either list and only the
                        // failure is reported.
                        mIsDataLoading = false;

                        if (view() != null) view().showRequestFailure();
                        if (view() != null) view().showLoading(false);
                    }
                }
            });
        }
    }

    public void refreshWishLists() {
        // Replaces the model's lists with the stored ones, so lists that GoodsManager saved after
        // a move reach the model and view; the model list must be non-null.
        mModel.getWishLists().clear();
        mModel.getWishLists().addAll(mGoodsManager.getWishLists());

        if (view() != null) view().showWishLists(mModel.getWishLists());
    }

    /**
     * Refresh data in case of request failure.
     */
    public void onRetryRequest() {
        // Clears the busy flag first so a request stuck without a callback no longer blocks the
        // new sync.
        mIsDataLoading = false;
        loadWishLists();
    }
}
