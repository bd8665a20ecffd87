/*
 * A menu-drawer screen that hosts a new InfoFragment, titles the toolbar with the menu_info string
 * and reports itself to the tag manager as InfoPage.
 */
package ua.com.eldera.shop.ui.activity.info;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.activity.BaseMenuActivityNew;
import ua.com.eldera.shop.ui.fragment.info.InfoFragment;

public class InfoActivity extends BaseMenuActivityNew<InfoFragment> {

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.menu_info);
    }

    @Override
    protected void sendOpenScreenEvent() {
        App.getInstance().getTagManager().sendOpenScreenEvent("InfoPage");
    }

    @Override
    protected InfoFragment createFragment() {
        return new InfoFragment();
    }
}
