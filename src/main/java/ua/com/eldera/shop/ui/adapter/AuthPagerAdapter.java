/*
 * Supplies the two-tab authentication pager, where position 0 holds a login fragment and any other
 * position a registration fragment. The titles come from a string array resource loaded once in
 * the constructor.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.fragment.auth.LoginFragmentNew;
import ua.com.eldera.shop.ui.fragment.auth.RegistrationFragmentNew;

public class AuthPagerAdapter extends FragmentPagerAdapter {
    public static final int TAB_LOGIN = 0;
    public static final int TAB_REGISTRATION = 1;
    private String[] tabTitles;

    public AuthPagerAdapter(FragmentManager fm) {
        super(fm);
        // The length of this array sets the page count, and the same array supplies each tab title
        // by position.
        tabTitles = App.getInstance().getResources().getStringArray(R.array.tabs_auth);
    }

    @Override
    public Fragment getItem(int position) {
        // Every position except TAB_LOGIN yields a registration fragment.
        return position == TAB_LOGIN ? LoginFragmentNew.newInstance() : RegistrationFragmentNew.newInstance();
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
