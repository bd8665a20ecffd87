/*
 * Shows one order. The Order is passed in the intent extras under its class's simple name and goes
 * to OrderFragment, and the toolbar title formats the order_no string with the order's id.
 */
package ua.com.eldera.shop.ui.activity.orders;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.v1.Order;
import ua.com.eldera.shop.ui.activity.BaseMenuActivityNew;
import ua.com.eldera.shop.ui.fragment.orders.OrderFragment;

public class OrderActivityNew extends BaseMenuActivityNew<OrderFragment> {


    Order mOrder;

    @Override
    protected OrderFragment createFragment() {
        // The extras bundle must exist and must hold the Order, because getToolbarTitle reads
        // mOrder afterwards.
        mOrder = (Order) getIntent().getExtras().getSerializable(Order.class.getSimpleName());
        return OrderFragment.newInstance(mOrder);
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.order_no, mOrder.getId());
    }

    @Override
    protected void sendOpenScreenEvent() {
        App.getInstance().getTagManager().sendOpenScreenEvent("Order");
    }
}
