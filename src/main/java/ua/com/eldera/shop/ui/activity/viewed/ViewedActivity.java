/*
 * Hosts the viewed-items fragment, takes its toolbar title from string resources and reports the
 * screen to GtmManager as "Viewed".
 */
package ua.com.eldera.shop.ui.activity.viewed;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.ui.activity.BaseMenuActivity;
import ua.com.eldera.shop.ui.fragment.viewed.ViewedFragment;

public class ViewedActivity extends BaseMenuActivity<ViewedFragment> {

    @Override
    protected ViewedFragment createFragment() {
        return ViewedFragment.getInstance();
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.menu_viewed);
    }

    @Override
    protected void sendOpenScreenEvent() {
        GtmManager.getInstance().sendOpenScreenEvent("Viewed");
    }
}
