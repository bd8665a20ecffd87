/*
 * Hosts the checkout payment-method step. The fragment gets the checkout data from the launching
 * intent, the toolbar shows a fixed title, search and basket are hidden after the base setup, and
 * opening the screen reports a fixed name to GtmManager.
 */
package ua.com.eldera.shop.ui.activity.checkout;

import android.os.Bundle;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.CheckoutDataNew;
import ua.com.eldera.shop.ui.activity.BaseActivity;
import ua.com.eldera.shop.ui.fragment.checkout.PaymentFragmentNew;

public class PaymentActivity extends BaseActivity<PaymentFragmentNew> {

    @Override
    protected PaymentFragmentNew createFragment() {
        // The data is read under its class's simple name as key, the same key the other checkout
        // screens use for it.
        CheckoutDataNew checkoutData =
                (CheckoutDataNew) getIntent().getSerializableExtra(CheckoutDataNew.class.getSimpleName());
        return PaymentFragmentNew.newInstance(checkoutData);
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.payment_chooser);
    }

    @Override
    protected void sendOpenScreenEvent() {
        GtmManager.getInstance().sendOpenScreenEvent("CheckoutPayment");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSearch(false);
        showBasket(false);
    }
}
