/*
 * Hosts the profile screen in the base activity shell, supplying a profile fragment, the
 * my-profile toolbar title and the Profile open-screen event name.
 */
package ua.com.eldera.shop.ui.activity.profile;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.ui.activity.BaseActivity;
import ua.com.eldera.shop.ui.fragment.profile.ProfileFragment;

public class ProfileActivity extends BaseActivity<ProfileFragment> {

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.menu_title_my_profile);
    }

    @Override
    protected void sendOpenScreenEvent() {
        GtmManager.getInstance().sendOpenScreenEvent("Profile");
    }

    @Override
    protected ProfileFragment createFragment() {
        // Creates the fragment with no arguments, since nothing is read from the launching intent.
        return new ProfileFragment();
    }
}
