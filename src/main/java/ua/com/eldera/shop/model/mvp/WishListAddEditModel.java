/*
 * Holds one WishList and sends it to App.API_MANAGER either as a new list or as an edit.
 * setWishList must be called first, because both calls pass the stored object.
 */
package ua.com.eldera.shop.model.mvp;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.model.dto.result.WishListsResult;
import ua.com.eldera.shop.utils.CallbackMvp;

public class WishListAddEditModel {

    private WishList mWishList;

    public void setWishList(WishList wishList) {
        mWishList = wishList;
    }

    public WishList getWishList() {
        return mWishList;
    }

    public void addWishList(CallbackMvp<WishListsResult> callback) {
        App.API_MANAGER.addWishList(mWishList, callback);
    }

    public void editWishList(CallbackMvp<WishListsResult> callback) {
        App.API_MANAGER.editWishList(mWishList, callback);
    }
}
