/*
 * Contact-data step of checkout. It hosts a new ContactDataFragmentNew with no arguments, so this
 * screen reads no intent extras. After the base setup it hides the search and basket actions, and
 * it reports a "CheckoutUserInfo" open-screen event.
 */
package ua.com.eldera.shop.ui.activity.checkout;

import android.os.Bundle;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.activity.BaseActivityNew;
import ua.com.eldera.shop.ui.fragment.checkout.ContactDataFragmentNew;

public class ContactDataActivityNew extends BaseActivityNew<ContactDataFragmentNew> {

    @Override
    protected ContactDataFragmentNew createFragment() {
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
        App.getInstance().getTagManager().sendOpenScreenEvent("CheckoutUserInfo");
    }
}
