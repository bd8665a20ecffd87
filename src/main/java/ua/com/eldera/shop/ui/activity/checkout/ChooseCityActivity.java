/*
 * Hosts the city-picker fragment, created without arguments, under a fixed title, with search and
 * basket controls hidden after the base setup.
 */
package ua.com.eldera.shop.ui.activity.checkout;

import android.os.Bundle;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.activity.BaseActivity;
import ua.com.eldera.shop.ui.fragment.checkout.ChooseCityFragmentNew;

public class ChooseCityActivity extends BaseActivity<ChooseCityFragmentNew> {

    @Override
    protected ChooseCityFragmentNew createFragment() {
        return ChooseCityFragmentNew.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.choose_city);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSearch(false);
        showBasket(false);
    }

    /**
     * Left empty, so opening this screen sends no analytics event.
     */
    @Override
    protected void sendOpenScreenEvent() {
    }
}
