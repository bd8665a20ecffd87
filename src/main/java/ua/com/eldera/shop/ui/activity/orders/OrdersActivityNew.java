/*
 * A menu-drawer screen that lists orders through a fresh OrdersFragment, titles the toolbar with
 * the orders_title string and reports itself to the tag manager as the Orders screen.
 */
package ua.com.eldera.shop.ui.activity.orders;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.activity.BaseMenuActivityNew;
import ua.com.eldera.shop.ui.fragment.orders.OrdersFragment;

public class OrdersActivityNew extends BaseMenuActivityNew<OrdersFragment> {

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
        App.getInstance().getTagManager().sendOpenScreenEvent("Orders");
    }

}
