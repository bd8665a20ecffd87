/*
 * Cart screen. It puts the cart fragment inside the menu-style base activity under the cart title
 * string, hides the basket action because the user is already in the cart, and reports a "Cart"
 * open-screen event to the tag manager.
 */
package ua.com.eldera.shop.ui.activity.cart;

import android.os.Bundle;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.activity.BaseMenuActivityNew;
import ua.com.eldera.shop.ui.fragment.cart.CartFragmentNew;

public class CartActivityNew extends BaseMenuActivityNew<CartFragmentNew> {

    @Override
    protected CartFragmentNew createFragment() {
        return CartFragmentNew.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.cart_title_actionbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBasket(false);
    }

    @Override
    protected void sendOpenScreenEvent() {
        App.getInstance().getTagManager().sendOpenScreenEvent("Cart");
    }
}
