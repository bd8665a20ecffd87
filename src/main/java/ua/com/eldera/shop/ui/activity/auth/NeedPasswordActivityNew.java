/*
 * Asks for the account password to finish a social login, building NeedPasswordFragment from three
 * intent extras. A wrong password is passed to the fragment to show, and a user-info event means
 * login succeeded and goes home.
 */
package ua.com.eldera.shop.ui.activity.auth;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.eventbus.InvalidPasswordEvent;
import ua.com.eldera.shop.model.eventbus.UserInfoEvent;
import ua.com.eldera.shop.ui.activity.BaseActivityNew;
import ua.com.eldera.shop.ui.fragment.auth.NeedPasswordFragment;

public class NeedPasswordActivityNew extends BaseActivityNew<NeedPasswordFragment> {

    /**
     * The three keys end in "_key", so callers must put extras under these exact names.
     */
    public static final String SOCIAL_NETWORK = "social_network_key";
    public static final String ACCESS_TOKEN = "access_token_key";
    public static final String EMAIL = "email_key";

    @Override
    protected NeedPasswordFragment createFragment() {
        String socialNetwork = getIntent().getStringExtra(SOCIAL_NETWORK);
        String accessToken = getIntent().getStringExtra(ACCESS_TOKEN);
        String email = getIntent().getStringExtra(EMAIL);

        return NeedPasswordFragment.newInstance(socialNetwork, accessToken, email);
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.login_authorization);
    }

    @Override
    protected void sendOpenScreenEvent() {
        App.getInstance().getTagManager().sendOpenScreenEvent("NeedPassword");
    }

    public void onEvent(InvalidPasswordEvent e) {
        // mainFragment is the fragment returned by createFragment, so the fragment displays the
        // wrong-password error.
        mainFragment.onEvent(e);
    }

    public void onEvent(UserInfoEvent e) {
        // No showLoader(false) call happens here, unlike the other auth screens' success handlers.
        App.ACTIVITY_MEDIATOR.showHome(this);
    }
}
