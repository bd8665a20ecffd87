/*
 * Shows RestorePasswordFragmentNew under a restore-password title and reports a "RestorePassword"
 * screen view.
 */
package ua.com.eldera.shop.ui.activity.auth;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.activity.BaseActivityNew;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.ui.fragment.auth.RestorePasswordFragmentNew;

public class RestorePasswordActivityNew extends BaseActivityNew {
    @Override
    protected BaseFragmentNew createFragment() {
        return RestorePasswordFragmentNew.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.login_restore_password);
    }

    @Override
    protected void sendOpenScreenEvent() {
        App.getInstance().getTagManager().sendOpenScreenEvent("RestorePassword");
    }
}
