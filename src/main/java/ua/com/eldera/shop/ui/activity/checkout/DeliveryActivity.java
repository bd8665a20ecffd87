/*
 * Hosts the checkout delivery-method step: checkout data from the intent seeds the fragment,
 * search and basket are hidden, the open event reports the current cart, and the soft keyboard is
 * kept hidden each time the screen resumes.
 */
package ua.com.eldera.shop.ui.activity.checkout;

import android.os.Bundle;
import android.view.WindowManager;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.CheckoutDataNew;
import ua.com.eldera.shop.ui.activity.BaseActivity;
import ua.com.eldera.shop.ui.fragment.checkout.DeliveryFragmentNew;

public class DeliveryActivity extends BaseActivity<DeliveryFragmentNew> {

    private CheckoutDataNew mCheckoutData;

    @Override
    protected DeliveryFragmentNew createFragment() {
        mCheckoutData = (CheckoutDataNew) getIntent().getSerializableExtra(CheckoutDataNew.class.getSimpleName());
        return DeliveryFragmentNew.newInstance(mCheckoutData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSearch(false);
        showBasket(false);
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.delivery_chooser);
    }

    @Override
    protected void sendOpenScreenEvent() {
        GtmManager.getInstance().sendOpenScreenCheckoutDelivery(App.getInstance().getGoodsManager().getCart());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set in onResume rather than onCreate, so the hidden-keyboard mode is applied again every
        // time the activity returns to the foreground, not only on first creation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
