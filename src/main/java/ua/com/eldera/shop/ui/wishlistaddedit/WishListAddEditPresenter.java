/*
 * Holds the wish list being edited in its model and sends it to the server, as an add when the id
 * is -1 and as an edit otherwise. The view's handlers write the title and default flag into the
 * model, and load redraws the view from it. saveWishList starts no new request while the inherited
 * mIsDataLoading flag is set. On a successful reply, the first returned record is stored through
 * the goods manager and passed to the view.
 */
package ua.com.eldera.shop.ui.wishlistaddedit;

import retrofit.RetrofitError;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GoodsManager;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.model.dto.result.WishListsResult;
import ua.com.eldera.shop.model.mvp.WishListAddEditModel;
import ua.com.eldera.shop.ui.base.BasePresenter;
import ua.com.eldera.shop.utils.CallbackMvp;

/**
 * Презентер для WishListAddEditFragment
 */
public class WishListAddEditPresenter extends BasePresenter<WishListAddEditModel, WishListAddEditMvpView> {

    private GoodsManager mGoodsManager;

    // region Constructors
    public WishListAddEditPresenter() {
        super();

        // The no-argument constructor uses the app's goods manager. The other constructor takes
        // both the model and the manager from the caller.
        mModel = new WishListAddEditModel();
        mGoodsManager = App.getInstance().getGoodsManager();
    }

    public WishListAddEditPresenter(WishListAddEditModel model, GoodsManager goodsManager) {
        mModel = model;
        mGoodsManager = goodsManager;
    }
    // endregion

    public void load() {
        if (view() != null) {
            view().showWishList(mModel.getWishList());

            // If a save is still running when the view is bound again, its progress indicator is
            // shown again.
            if (mIsDataLoading) {
                view().showLoading(R.string.data_sending);
            }
        }
    }

    // region Input parameters
    public void setTitle(String title) {
        mModel.getWishList().setTitle(title);
    }

    public void setIsDefaultChecked(boolean checked) {
        // The model stores the flag as an int: 1 when checked, 0 otherwise.
        mModel.getWishList().setIsDefault(checked ? 1 : 0);
    }
    // endregion

    public void saveWishList() {
        if (view() != null) {
            view().showLoading(R.string.data_sending);
        }

        // Progress is shown even on a repeat tap, but this flag lets only the first tap send a
        // request; the reply clears it.
        if (!mIsDataLoading) {
            mIsDataLoading = true;
            if (mModel.getWishList().getId() == -1) {
                mModel.addWishList(new CallbackMvp<WishListsResult>() {
                    @Override
                    public void onSuccess(WishListsResult wishLists) {
                        wishListSaved(wishLists);
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        // The flag is cleared first so the user can retry, then progress is hidden
                        // and the error is reported.
                        mIsDataLoading = false;
                        if (view() != null) {
                            view().showLoading(false);
                        }
                        showError();
                    }
                });
            } else {
                mModel.editWishList(new CallbackMvp<WishListsResult>() {
                    @Override
                    public void onSuccess(WishListsResult wishLists) {
                        wishListSaved(wishLists);
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        mIsDataLoading = false;
                        if (view() != null) {
                            view().showLoading(false);
                        }
                        showError();
                    }
                });
            }
        }
    }

    private void wishListSaved(WishListsResult wishListsResult) {
        // A success result with an empty record list is handled like an error and goes to
        // showError with the result's own error.
        if (isSuccessResult(wishListsResult) && wishListsResult.getResult().getRecords().size() > 0) {
            WishList wishList = wishListsResult.getResult().getRecords().get(0);
            mGoodsManager.saveWishList(wishList);

            if (view() != null) {
                view().showWishListSaved(wishList);
            }
        } else {
            showError(wishListsResult.getError());
        }

        // The flag is cleared on both branches, so a rejected save can be retried.
        mIsDataLoading = false;
        if (view() != null) {
            view().showLoading(false);
        }
    }
}
