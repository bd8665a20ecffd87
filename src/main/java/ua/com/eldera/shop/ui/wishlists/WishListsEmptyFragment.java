/*
 * Empty-state screen shown when the user has no wish lists. Its single create button opens the
 * add/edit wish list screen for a new WishList, and the generated binding class wires that click
 * to onCreateClick.
 */
package ua.com.eldera.shop.ui.wishlists;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.ui.base.BaseMvpFragment;

public class WishListsEmptyFragment extends BaseMvpFragment {
    private static final int REQUEST_CODE_CREATE_WISH_LIST = 56;

    public static Fragment newInstance() {
        return new WishListsEmptyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty_wishlists, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @OnClick(R.id.b_create)
    public void onCreateClick() {
        // A new WishList object is passed in, the same call the list screen makes when creating a
        // list.
        App.ACTIVITY_MEDIATOR.showAddEditWishListActivityForResult(this, new WishList(), REQUEST_CODE_CREATE_WISH_LIST);
    }
}
