/*
 * Hosts the checkout delivery-address form, seeded with checkout data from the intent, under a
 * fixed title with search and basket hidden. It reports a fixed screen name to GtmManager and
 * hides the keyboard when the screen is destroyed.
 */
package ua.com.eldera.shop.ui.activity.checkout;

import android.os.Bundle;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.CheckoutDataNew;
import ua.com.eldera.shop.ui.activity.BaseActivity;
import ua.com.eldera.shop.ui.fragment.checkout.DeliveryAddressFragment;
import ua.com.eldera.shop.utils.Utils;

public class DeliveryAddressActivity extends BaseActivity<DeliveryAddressFragment> {

    @Override
    protected DeliveryAddressFragment createFragment() {
        CheckoutDataNew checkoutDataNew = (CheckoutDataNew) getIntent().
                getSerializableExtra(CheckoutDataNew.class.getSimpleName());
        return DeliveryAddressFragment.newInstance(checkoutDataNew);
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.checkout_delivery_address);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSearch(false);
        showBasket(false);
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy tears the activity down, so a keyboard opened by the
        // address form does not stay on screen after it closes.
        Utils.hideKeyboard(this);
        super.onDestroy();
    }

    @Override
    protected void sendOpenScreenEvent() {
        GtmManager.getInstance().sendOpenScreenEvent("CheckoutDeliveryAddress");
    }
}
