/*
 * Extends BaseActivityNew rather than the menu variant. It hosts a new ProfileFragment, titles the
 * toolbar with menu_title_my_profile and reports the Profile screen to the tag manager.
 */
package ua.com.eldera.shop.ui.activity.profile;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.activity.BaseActivityNew;
import ua.com.eldera.shop.ui.fragment.profile.ProfileFragment;

public class ProfileActivityNew extends BaseActivityNew<ProfileFragment> {

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.menu_title_my_profile);
    }

    @Override
    protected void sendOpenScreenEvent() {
        App.getInstance().getTagManager().sendOpenScreenEvent("Profile");
    }

    @Override
    protected ProfileFragment createFragment() {
        return new ProfileFragment();
    }
}
