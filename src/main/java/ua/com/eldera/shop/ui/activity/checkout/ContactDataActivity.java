/*
 * Hosts the checkout contact-data step, hides search and basket after the base setup, and reports
 * the current cart from the app's goods manager to GtmManager when the screen opens.
 */
package ua.com.eldera.shop.ui.activity.checkout;

import android.os.Bundle;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.ui.activity.BaseActivity;
import ua.com.eldera.shop.ui.fragment.checkout.ContactDataFragmentNew;

public class ContactDataActivity extends BaseActivity<ContactDataFragmentNew> {

    @Override
    protected ContactDataFragmentNew createFragment() {
        // No checkout data from the intent reaches this fragment; it is built with its plain
        // constructor.
        return new ContactDataFragmentNew();
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.contact_data_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSearch(false);
        showBasket(false);
    }

    @Override
    protected void sendOpenScreenEvent() {
        GtmManager.getInstance().sendOpenScreenCheckoutUserInfo(App.getInstance().getGoodsManager().getCart());
    }
}
