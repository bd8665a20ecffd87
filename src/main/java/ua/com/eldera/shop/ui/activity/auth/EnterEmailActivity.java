/*
 * Screen that hosts EnterEmailFragment to collect an email for a social login. createFragment
 * reads the access token and network from the intent extras, passes them to the fragment and keeps
 * them in fields. The NeedPasswordEvent handler reuses those fields, so it relies on
 * createFragment having already run. A completed login goes to home, and an already-bound account
 * shows a dialog.
 */
package ua.com.eldera.shop.ui.activity.auth;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.eventbus.AlreadyBindedEvent;
import ua.com.eldera.shop.model.eventbus.NeedPasswordEvent;
import ua.com.eldera.shop.model.eventbus.UserInfoEvent;
import ua.com.eldera.shop.ui.activity.BaseActivity;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.ui.fragment.auth.EnterEmailFragment;

public class EnterEmailActivity extends BaseActivity {

    public static final String ACCESS_TOKEN_KEY = "access_token";
    public static final String SOCIAL_NETWORK_KEY = "social_network";

    private String accessToken;
    private String socialNetwork;

    @Override
    protected BaseFragmentNew createFragment() {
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
        GtmManager.getInstance().sendOpenScreenEvent("RestoreEmail");
    }

    public void onEvent(UserInfoEvent event) {
        showLoader(false);
        App.ACTIVITY_MEDIATOR.showHome(this);
    }

    public void onEvent(AlreadyBindedEvent event) {
        showLoader(false);
        App.DIALOG_MEDIATOR.showAlreadyBindedDialog(getSupportFragmentManager(), event.getEmail(),
                event.getAcccessToken(), event.getSocialNetwork());
    }

    /**
     * The network and token come from this activity's own extras, not from the event; only the
     * email is taken from the event.
     */
    public void onEvent(NeedPasswordEvent event) {
        showLoader(false);
        App.ACTIVITY_MEDIATOR.showNeedPasswordActivity(this, socialNetwork,
                accessToken, event.getEmail());
    }
}
