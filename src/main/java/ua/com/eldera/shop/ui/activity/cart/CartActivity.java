/*
 * Hosts the cart fragment in the menu-style activity, hides the basket control on this screen, and
 * reports the opening to GtmManager with UTM parameters read from the launching intent.
 */
package ua.com.eldera.shop.ui.activity.cart;

import android.os.Bundle;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.ui.activity.BaseMenuActivity;
import ua.com.eldera.shop.ui.fragment.cart.CartFragment;
import ua.com.eldera.shop.utils.Utils;

public class CartActivity extends BaseMenuActivity<CartFragment> {

    @Override
    protected CartFragment createFragment() {
        return CartFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.cart_title_actionbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placed after super.onCreate so this screen's choice is applied after the base class has
        // done its own setup.
        showBasket(false);
    }

    @Override
    protected void sendOpenScreenEvent() {
        GtmManager.getInstance().sendOpenScreenCartPage(Utils.getUtmParamsFromIntent(getIntent()));
    }
}
