/*
 * Hosts the checkout order-info step. It takes the checkout data from the intent, hands it to the
 * fragment, and on Back returns that same object to the caller as an OK result. Search and basket
 * are hidden, and the open event reports the current cart from the app's goods manager.
 */
package ua.com.eldera.shop.ui.activity.checkout;

import android.content.Intent;
import android.os.Bundle;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.CheckoutDataNew;
import ua.com.eldera.shop.ui.activity.BaseActivity;
import ua.com.eldera.shop.ui.fragment.checkout.CheckoutFragmentNew;

public class CheckoutActivity extends BaseActivity<CheckoutFragmentNew> {

    private CheckoutDataNew mCheckoutData;

    @Override
    protected CheckoutFragmentNew createFragment() {
        mCheckoutData = (CheckoutDataNew) getIntent().getSerializableExtra(CheckoutDataNew.class.getSimpleName());
        return CheckoutFragmentNew.newInstance(mCheckoutData);
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.checkout_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSearch(false);
        showBasket(false);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity so the caller
        // receives it; Back always yields RESULT_OK carrying the object that was passed to the
        // fragment.
        Intent intent = new Intent();
        intent.putExtra(CheckoutDataNew.class.getSimpleName(), mCheckoutData);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void sendOpenScreenEvent() {
        GtmManager.getInstance().sendOpenScreenCheckoutOrderInfo(App.getInstance().getGoodsManager().getCart());
    }
}
