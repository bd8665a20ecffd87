/*
 * Hosts the online payment screen for one order, with search and basket hidden. The order is read
 * as a serializable extra keyed by the Order class's simple name.
 */
package ua.com.eldera.shop.ui.activity.orders;

import android.os.Bundle;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.dto.v1.Order;
import ua.com.eldera.shop.ui.activity.BaseActivity;
import ua.com.eldera.shop.ui.fragment.orders.OnlinePaymentFragment;

public class OnlinePaymentActivity extends BaseActivity<OnlinePaymentFragment> {
    private Order mOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSearch(false);
        showBasket(false);
    }

    @Override
    protected OnlinePaymentFragment createFragment() {
        // The order is kept in a field because getToolbarTitle also needs its id. This relies on
        // the base class creating the fragment before it asks for the title.
        mOrder = (Order) getIntent().getSerializableExtra(Order.class.getSimpleName());
        return OnlinePaymentFragment.newInstance(mOrder);
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.payment_online_title, mOrder.getId());
    }

    @Override
    protected void sendOpenScreenEvent() {
        GtmManager.getInstance().sendOpenScreenEvent("OrderPayment");
    }
}
