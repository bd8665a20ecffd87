/*
 * Creates or edits a wish list. The WishList from the intent and an optional list of goods ids go
 * to NewWishListFragment. An id of -1 selects the wishlists_new title, and any other id selects
 * wishlists_edit.
 */
package ua.com.eldera.shop.ui.activity.wishlists;

import java.util.List;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.ui.activity.BaseActivityNew;
import ua.com.eldera.shop.ui.fragment.wishlists.NewWishListFragment;

public class NewWishListActivity extends BaseActivityNew<NewWishListFragment> {

    private WishList mWishList;

    @Override
    protected NewWishListFragment createFragment() {
        mWishList = (WishList) getIntent().getSerializableExtra(WishList.class.getSimpleName());
        // This is null when the intent carries no goods_ids extra, and it is passed on unchanged.
        List<Integer> goodsIds = getIntent().getIntegerArrayListExtra("goods_ids");
        return NewWishListFragment.newInstance(mWishList, goodsIds);
    }

    @Override
    protected String getToolbarTitle() {
        return mWishList.getId() == -1 ? getString(R.string.wishlists_new) : getString(R.string.wishlists_edit);
    }

    @Override
    public void onRetryRequest() {
        replaceFragment(mainFragment);
    }

    @Override
    protected void sendOpenScreenEvent() {
        // ignore
    }

}
