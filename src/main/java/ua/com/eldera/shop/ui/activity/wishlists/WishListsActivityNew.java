/*
 * A menu-drawer screen that lists wish lists and titles the toolbar with wishlists_title. A retry
 * hands the existing mainFragment back to replaceFragment.
 */
package ua.com.eldera.shop.ui.activity.wishlists;

import android.os.Bundle;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.activity.BaseMenuActivityNew;
import ua.com.eldera.shop.ui.fragment.wishlists.WishListsFragmentNew;

public class WishListsActivityNew extends BaseMenuActivityNew<WishListsFragmentNew> {

    @Override
    protected WishListsFragmentNew createFragment() {
        return WishListsFragmentNew.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.wishlists_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRetryRequest() {
        replaceFragment(mainFragment);
    }

    @Override
    protected void sendOpenScreenEvent() {
        // Reports ListOfRemoteWishLists for a logged-in user and Wishlists otherwise, with login
        // state checked at the moment the event is sent.
        App.getInstance().getTagManager().sendOpenScreenEvent(App.DATA_MANAGER.isUserLogged() ? "ListOfRemoteWishLists" : "Wishlists");
    }
}
