/*
 * Supplies the two tabs of the pickup branch chooser. Position TAB_LIST gets a
 * DeliveryPickupListFragment and TAB_MAP a DeliveryPickupMapFragment, both built from the same
 * CheckoutDataNew passed to the constructor. Tab titles come from string resources read through
 * the App instance.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.CheckoutDataNew;
import ua.com.eldera.shop.ui.fragment.checkout.DeliveryPickupListFragment;
import ua.com.eldera.shop.ui.fragment.checkout.DeliveryPickupMapFragment;

public class DeliveryChooserBranchPagerAdapter extends FragmentPagerAdapter {

    public static final int TAB_LIST = 0;
    public static final int TAB_MAP = 1;

    /**
     * getCount returns this value, so the pager only asks getItem for positions 0 and 1.
     */
    private static final int TAB_COUNT = 2;

    private final CheckoutDataNew mCheckoutData;

    public DeliveryChooserBranchPagerAdapter(FragmentManager fm, CheckoutDataNew checkoutData) {
        super(fm);
        mCheckoutData = checkoutData;
    }

    @Override
    public Fragment getItem(int position) {
        // Stays null for any position other than the two tab constants.
        Fragment fragment = null;
        switch (position) {
            case TAB_LIST:
                fragment = DeliveryPickupListFragment.newInstance(mCheckoutData);
                break;

            case TAB_MAP:
                fragment = DeliveryPickupMapFragment.newInstance(mCheckoutData);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return TAB_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case TAB_LIST:
                return App.getInstance().getString(R.string.delivery_list);
            // Every position other than TAB_LIST, not only TAB_MAP, gets the map title.
            default:
                return App.getInstance().getString(R.string.delivery_map);
        }
    }
}
