/*
 * Collects an email for a social login that arrived without one, passing the social token and
 * network from the intent to EnterEmailFragment. Bus events then either go home, show the
 * already-bound dialog, or move on to the password screen.
 */
package ua.com.eldera.shop.ui.activity.auth;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.eventbus.AlreadyBindedEvent;
import ua.com.eldera.shop.model.eventbus.NeedPasswordEvent;
import ua.com.eldera.shop.model.eventbus.UserInfoEvent;
import ua.com.eldera.shop.ui.activity.BaseActivityNew;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.ui.fragment.auth.EnterEmailFragment;

public class EnterEmailActivityNew extends BaseActivityNew {

    public static final String ACCESS_TOKEN_KEY = "access_token";
    public static final String SOCIAL_NETWORK_KEY = "social_network";

    /**
     * Set in createFragment from the intent; NeedPasswordEvent reuses these values instead of the
     * event's.
     */
    private String accessToken;
    private String socialNetwork;

    @Override
    protected BaseFragmentNew createFragment() {
        // Keys are "access_token" and "social_network", which differ from the keys
        // NeedPasswordActivityNew reads.
        accessToken = getIntent().getStringExtra(ACCESS_TOKEN_KEY);
        socialNetwork = getIntent().getStringExtra(SOCIAL_NETWORK_KEY);

        return EnterEmailFragment.newInstance(accessToken, socialNetwork);
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.login_authorization);
    }

    @Override
    protected void sendOpenScreenEvent() {
        App.getInstance().getTagManager().sendOpenScreenEvent("RestoreEmail");
    }

    public void onEvent(UserInfoEvent e) {
        showLoader(false);
        // On success it goes home instead of returning a result as AuthActivityNew does.
        App.ACTIVITY_MEDIATOR.showHome(this);
    }

    public void onEvent(AlreadyBindedEvent e) {
        showLoader(false);
        App.DIALOG_MEDIATOR.showAlreadyBindedDialog(getSupportFragmentManager(), e.getEmail(), e.getAcccessToken(), e.getSocialNetwork());
    }

    public void onEvent(NeedPasswordEvent e) {
        showLoader(false);
        App.ACTIVITY_MEDIATOR.showNeedPasswordActivity(this, socialNetwork, accessToken, e.getEmail());
    }
}
