/*
 * Hosts the add/edit fragment and hands it the WishList read from the launching intent's extra,
 * which is keyed by the WishList simple class name.
 */
package ua.com.eldera.shop.ui.wishlistaddedit;

import android.os.Bundle;

import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.ui.base.BaseMvpActivity;

public class WishListAddEditActivity extends BaseMvpActivity<WishListAddEditFragment> {
    /**
     * Creates the main fragment instance
     *
     * @return {@link WishListAddEditFragment} to be inflated
     */
    @Override
    protected WishListAddEditFragment createMainFragment() {
        // The same key is used for the fragment's arguments and for the result intent the fragment
        // sends back.
        WishList wishList = (WishList) getIntent().getSerializableExtra(WishList.class.getSimpleName());
        return WishListAddEditFragment.newInstance(wishList);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
