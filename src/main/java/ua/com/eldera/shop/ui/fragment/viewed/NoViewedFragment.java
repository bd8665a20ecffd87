package ua.com.eldera.shop.ui.fragment.viewed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;

/**
 * Shown in place of the viewed goods when the user has viewed none; its button leads to the home
 * screen.
 */
public class NoViewedFragment extends BaseFragmentNew {

    public static NoViewedFragment newInstance() {
        return new NoViewedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_no_viewed, container, false);
    }

    @OnClick(R.id.b_home)
    public void onHomeClick() {
        App.ACTIVITY_MEDIATOR.showHome(getActivity());
    }
}
