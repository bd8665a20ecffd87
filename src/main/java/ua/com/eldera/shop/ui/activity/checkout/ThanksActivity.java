/*
 * Shows the order confirmation for the orders passed in the intent, hides the action bar, sends no
 * open event, and sends the user home after Back.
 */
package ua.com.eldera.shop.ui.activity.checkout;

import android.os.Bundle;

import java.util.ArrayList;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.orders.OrderInfo;
import ua.com.eldera.shop.ui.activity.BaseMenuActivity;
import ua.com.eldera.shop.ui.fragment.checkout.ThanksFragment;

public class ThanksActivity extends BaseMenuActivity<ThanksFragment> {

    @Override
    protected ThanksFragment createFragment() {
        // The "orders" extra must hold an ArrayList of OrderInfo; the cast does not check the
        // element type.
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
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, then the mediator opens the home screen, so Back ends on
        // home rather than only on the previous screen.
        super.onBackPressed();
        App.ACTIVITY_MEDIATOR.showHome(this);
    }
}
