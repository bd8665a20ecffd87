/*
 * Shows the empty wish list screen with a button that leads back home. The layout is inflated
 * without attaching it to the container. The view binding wires the home button's click to
 * onHomeClick, which asks the activity mediator to show home from the hosting activity.
 */
package ua.com.eldera.shop.ui.wishlist;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.base.BaseMvpFragment;

public class WishListEmptyFragment extends BaseMvpFragment {

    public static Fragment newInstance() {
        return new WishListEmptyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty_wishlist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @OnClick(R.id.b_home)
    public void onHomeClick() {
        App.ACTIVITY_MEDIATOR.showHome(getActivity());
    }

}
