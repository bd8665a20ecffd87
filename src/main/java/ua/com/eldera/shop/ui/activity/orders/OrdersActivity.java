/*
 * Hosts the orders list inside the menu activity shell. It supplies a new orders fragment, the
 * orders toolbar title and the Orders open-screen event.
 */
package ua.com.eldera.shop.ui.activity.orders;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.ui.activity.BaseMenuActivity;
import ua.com.eldera.shop.ui.fragment.orders.OrdersFragment;

public class OrdersActivity extends BaseMenuActivity<OrdersFragment> {
    @Override
    protected OrdersFragment createFragment() {
        return new OrdersFragment();
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.orders_title);
    }

    @Override
    protected void sendOpenScreenEvent() {
        GtmManager.getInstance().sendOpenScreenEvent("Orders");
    }
}
