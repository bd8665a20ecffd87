/*
 * Thank-you page shown after an order. It passes the order list from the "orders" extra to its
 * fragment, hides the action bar, and on back opens the home screen through the activity mediator.
 */
package ua.com.eldera.shop.ui.activity.checkout;

import android.os.Bundle;

import java.util.ArrayList;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.orders.OrderInfo;
import ua.com.eldera.shop.ui.activity.BaseMenuActivityNew;
import ua.com.eldera.shop.ui.fragment.checkout.ThanksFragment;

public class ThanksActivityNew extends BaseMenuActivityNew<ThanksFragment> {

    @Override
    protected ThanksFragment createFragment() {
        // The cast is unchecked, so the extra must hold an ArrayList of OrderInfo. If the extra is
        // missing, null is passed to the fragment as is.
        @SuppressWarnings("unchecked")
        ArrayList<OrderInfo> orders = (ArrayList<OrderInfo>) getIntent().getSerializableExtra("orders");
        return ThanksFragment.newInstance(orders);
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.thanks_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    @Override
    protected void sendOpenScreenEvent() {
        App.getInstance().getTagManager().sendOpenScreenEvent("ThankYouPage");
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed handles back first, and only then does the mediator open the home
        // screen from this activity.
        super.onBackPressed();
        App.ACTIVITY_MEDIATOR.showHome(this);
    }
}
