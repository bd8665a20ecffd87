/*
 * Screen that hosts NeedPasswordFragment, built from three intent extras: the social network, the
 * access token and an email under Intent.EXTRA_EMAIL. When a UserInfoEvent arrives, it goes to the
 * home screen.
 */
package ua.com.eldera.shop.ui.activity.auth;

import android.content.Intent;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.eventbus.UserInfoEvent;
import ua.com.eldera.shop.ui.activity.BaseActivity;
import ua.com.eldera.shop.ui.fragment.auth.NeedPasswordFragment;

public class NeedPasswordActivity extends BaseActivity<NeedPasswordFragment> {
    /**
     * These keys differ from EnterEmailActivity's keys, so callers must use this class's
     * constants.
     */
    public static final String SOCIAL_NETWORK = "social_network_key";
    public static final String ACCESS_TOKEN = "access_token_key";

    @Override
    protected NeedPasswordFragment createFragment() {
        String socialNetwork = getIntent().getStringExtra(SOCIAL_NETWORK);
        String accessToken = getIntent().getStringExtra(ACCESS_TOKEN);
        String email = getIntent().getStringExtra(Intent.EXTRA_EMAIL);
        return NeedPasswordFragment.newInstance(socialNetwork, accessToken, email);
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.login_authorization);
    }

    @Override
    protected void sendOpenScreenEvent() {
        GtmManager.getInstance().sendOpenScreenEvent("NeedPassword");
    }

    /**
     * Unlike the other auth screens, this one does not hide the loader before going home.
     */
    public void onEvent(UserInfoEvent event) {
        App.ACTIVITY_MEDIATOR.showHome(this);
    }
}
