/*
 * Shows a single wish list taken from the intent and titles the toolbar with the list's own title.
 * A retry reuses the existing fragment, and the reported screen name depends on login state.
 */
package ua.com.eldera.shop.ui.activity.wishlists;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.ui.activity.BaseActivityNew;
import ua.com.eldera.shop.ui.fragment.wishlists.WishListFragmentNew;

public class WishListActivityNew extends BaseActivityNew<WishListFragmentNew> {

    private WishList mWishList;

    @Override
    protected WishListFragmentNew createFragment() {
        mWishList = (WishList) getIntent().getSerializableExtra(WishList.class.getSimpleName());
        return WishListFragmentNew.newInstance(mWishList);
    }

    @Override
    protected String getToolbarTitle() {
        return mWishList.getTitle();
    }

    @Override
    public void onRetryRequest() {
        replaceFragment(mainFragment);
    }

    @Override
    protected void sendOpenScreenEvent() {
        // Login state is read at the moment the event is sent. A logged-in user reports
        // RemoteWishList, and anyone else reports LocalWishList.
        App.getInstance().getTagManager().sendOpenScreenEvent(App.DATA_MANAGER.isUserLogged() ? "RemoteWishList" : "LocalWishList");
    }
}
