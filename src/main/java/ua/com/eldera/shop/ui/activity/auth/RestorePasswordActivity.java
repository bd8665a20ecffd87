/*
 * Shows the password-restore fragment, seeded with an email taken from the launching intent, under
 * a fixed toolbar title, and reports the screen opening to GtmManager under a fixed name.
 */
package ua.com.eldera.shop.ui.activity.auth;

import android.content.Intent;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.ui.activity.BaseActivity;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.ui.fragment.auth.RestorePasswordFragment;

public class RestorePasswordActivity extends BaseActivity {

    @Override
    protected BaseFragmentNew createFragment() {
        // Without the extra, getStringExtra yields null, which is passed on to the fragment
        // unchanged.
        String email = getIntent().getStringExtra(Intent.EXTRA_EMAIL);
        return RestorePasswordFragment.newInstance(email);
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.login_restore_password);
    }

    @Override
    protected void sendOpenScreenEvent() {
        GtmManager.getInstance().sendOpenScreenEvent("RestorePassword");
    }
}
