package ua.com.eldera.shop.ui.fragment.orders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;

/**
 * Shown in place of the orders' list when the user has none; its button leads back to the shop's home.
 */
public class OrdersNoOrdersFragment extends BaseFragmentNew {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_orders_no_orders, container, false);
    }

    @OnClick(R.id.bt_move_to_goods)
    public void onButtonClick() {
        App.ACTIVITY_MEDIATOR.showHome(getActivity());
    }
}
