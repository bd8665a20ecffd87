/*
 * Feeds a pager of auth pages. The tabs_auth string array supplies both the page count and the
 * titles, and getItem maps each position to a new fragment.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.fragment.auth.LoginFragment;
import ua.com.eldera.shop.ui.fragment.auth.RegistrationFragment;

public class AuthViewPagerAdapter extends FragmentPagerAdapter {

    public static final int TAB_LOGIN = 0;
    public static final int TAB_REGISTRATION = 1;
    private String tabTitles[];

    public AuthViewPagerAdapter(FragmentManager fm) {
        super(fm);
        tabTitles = App.getInstance().getResources().getStringArray(R.array.tabs_auth);
    }

    @Override
    public Fragment getItem(int position) {
        // Only position 0 yields the login page; every other position yields registration,
        // including any past 1 if the array has more entries.
        return position == TAB_LOGIN ? LoginFragment.newInstance() : RegistrationFragment.newInstance();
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
