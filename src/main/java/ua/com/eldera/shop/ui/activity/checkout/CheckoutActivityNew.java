/*
 * Order-info step of checkout, with the search and basket actions hidden. createFragment reads the
 * CheckoutDataNew extra and passes it to the fragment. On back, the same object is put into the
 * result intent, so the calling screen receives the checkout data again.
 */
package ua.com.eldera.shop.ui.activity.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.CheckoutDataNew;
import ua.com.eldera.shop.ui.activity.BaseActivityNew;
import ua.com.eldera.shop.ui.fragment.checkout.CheckoutFragmentNew;

public class CheckoutActivityNew extends BaseActivityNew<CheckoutFragmentNew> {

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
        // setResult must come before super.onBackPressed, because the default back handling
        // finishes the activity. RESULT_OK is returned even when the user simply leaves this step.
        Intent intent = new Intent();
        intent.putExtra(CheckoutDataNew.class.getSimpleName(), mCheckoutData);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void sendOpenScreenEvent() {
        App.getInstance().getTagManager().sendOpenScreenEvent("CheckoutOrderInfo");
    }
}
