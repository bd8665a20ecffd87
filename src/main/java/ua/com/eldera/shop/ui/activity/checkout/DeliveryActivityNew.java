/*
 * Delivery-choice step of checkout. The CheckoutDataNew extra read in createFragment goes to the
 * delivery fragment, the search and basket actions are hidden, and a "CheckoutDelivery"
 * open-screen event is reported. Unlike the order-info step, this screen sets no result when the
 * user goes back.
 */
package ua.com.eldera.shop.ui.activity.checkout;

import android.os.Bundle;
import android.view.WindowManager;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.CheckoutDataNew;
import ua.com.eldera.shop.ui.activity.BaseActivityNew;
import ua.com.eldera.shop.ui.fragment.checkout.DeliveryFragmentNew;

public class DeliveryActivityNew extends BaseActivityNew<DeliveryFragmentNew> {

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
        App.getInstance().getTagManager().sendOpenScreenEvent("CheckoutDelivery");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only at creation, so the keyboard also stays hidden when
        // the user returns to this screen from another one.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
