/*
 * Login screen with tabbed pages that also handles Facebook and VK sign-in. onCreate fills the
 * pager from AuthViewPagerAdapter and registers the Facebook callback. onActivityResult passes SDK
 * results to VK first and then to the Facebook CallbackManager. Both social paths send the token
 * to API_MANAGER.loginBySocialNetwork, and the outcome comes back as events to the onEvent
 * methods. Most of these hide the loader and then navigate, show a dialog or toast, or finish with
 * RESULT_OK.
 */
package ua.com.eldera.shop.ui.activity.auth;

import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.widget.Toast;

import butterknife.BindView;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import io.fabric.sdk.android.Fabric;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.eventbus.AlreadyBindedEvent;
import ua.com.eldera.shop.model.eventbus.ErrorMessageEvent;
import ua.com.eldera.shop.model.eventbus.InvalidPasswordEvent;
import ua.com.eldera.shop.model.eventbus.InvalidUserEvent;
import ua.com.eldera.shop.model.eventbus.NeedEmailEvent;
import ua.com.eldera.shop.model.eventbus.NeedPasswordEvent;
import ua.com.eldera.shop.model.eventbus.ProgressEvent;
import ua.com.eldera.shop.model.eventbus.RegisterUserEvent;
import ua.com.eldera.shop.model.eventbus.RequestStatusEvent;
import ua.com.eldera.shop.model.eventbus.SimpleEvent;
import ua.com.eldera.shop.model.eventbus.UnknownErrorEvent;
import ua.com.eldera.shop.model.eventbus.UserAlreadyExistsEvent;
import ua.com.eldera.shop.model.eventbus.UserBlockedEvent;
import ua.com.eldera.shop.model.eventbus.UserInfoEvent;
import ua.com.eldera.shop.ui.activity.BaseMenuActivity;
import ua.com.eldera.shop.ui.adapter.AuthViewPagerAdapter;
import ua.com.eldera.shop.ui.fragment.auth.LoginFragment;
import ua.com.eldera.shop.utils.Utils;

public class AuthActivity extends BaseMenuActivity {
    public static final String SHOW_ACTION_NEED_AUTH = "showActionNeedAuth";
    /**
     * Int extra that chooses the tab shown first; it is 0, the first page, when absent.
     */
    public static final String CURRENT_TAB = "current_tab";

    /**
     * Created in onCreate and given every activity result, so that the LoginManager callback
     * registered there fires.
     */
    private CallbackManager callbackManager;

    @BindView(R.id.tab_layout)
    TabLayout vTabLayout;

    @BindView(R.id.view_pager)
    ViewPager vViewPager;

    /**
     * No single fragment is supplied; this screen's content is the pager set up in onCreate.
     */
    @Override
    protected LoginFragment createFragment() {
        return null;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.login_authorization);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_auth;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @BindView fields are used right after super.onCreate, so they must be bound by then.
        vViewPager.setAdapter(new AuthViewPagerAdapter(getSupportFragmentManager()));
        vViewPager.setCurrentItem(getIntent().getIntExtra(CURRENT_TAB, 0));
        vViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Switching tabs hides the keyboard so it does not stay open over the other page's
                // fields.
                Utils.hideKeyboard(AuthActivity.this);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Linking the tabs after the adapter is set lets TabLayout build one tab per adapter page.
        vTabLayout.setupWithViewPager(vViewPager);

        // facebook callback to catch events
        FacebookSdk.sdkInitialize(getApplicationContext());
        // sdkInitialize runs before the CallbackManager is created and the callback is registered.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The loader stays up until one of the onEvent handlers below receives the login
                // outcome.
                showLoader(true);
                App.API_MANAGER.loginBySocialNetwork(loginResult.getAccessToken().getToken(), "facebook");
            }

            @Override
            public void onCancel() {
                // On cancel, if a Facebook profile and a current token already exist, that token is
                // still sent to log in.
                if (Profile.getCurrentProfile() != null && AccessToken.getCurrentAccessToken() != null) {
                    showLoader(true);
                    App.API_MANAGER.loginBySocialNetwork(AccessToken.getCurrentAccessToken().getToken(), "facebook");
                }
            }

            @Override
            public void onError(FacebookException e) {
                e.printStackTrace();
                showLoader(false);
                // This exact SDK message is treated as a connection problem; any other Facebook
                // error shows the generic request failure.
                if ("Couldn\'t find the URL.".equals(e.getMessage())) {
                    onInternetConnectionFailure();
                } else {
                    onRequestFailure();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // VKSdk.onActivityResult returns false when the result is not a VK login, and in that case
        // super is called again.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                showLoader(getString(R.string.data_sending));
                // The email is taken from the current VK token and sent with it under the
                // "vkontakte" label.
                App.API_MANAGER.loginBySocialNetwork(VKAccessToken.currentToken().accessToken,
                        "vkontakte",
                        VKAccessToken.currentToken().email);
            }

            @Override
            public void onError(VKError error) {
                // Errors are reported to Crashlytics only when Fabric is initialized and the error
                // code is not -102.
                if (Fabric.isInitialized() && error.errorCode != -102) {
                    Crashlytics.logException(new Exception(error.toString()));
                }
            }
        })) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        // The Facebook CallbackManager receives every result, whether or not VK handled it.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The event's token and network are handed on to the email-entry screen.
     */
    public void onEvent(NeedEmailEvent event) {
        showLoader(false);
        App.ACTIVITY_MEDIATOR.showEnterEmailActivity(this, event.getAccessToken(), event.getSocialNetwork());
    }

    public void onEvent(NeedPasswordEvent event) {
        showLoader(false);
        App.ACTIVITY_MEDIATOR.showNeedPasswordActivity(this, event.getSocialNetwork(),
                event.getAccessToken(), event.getEmail());
    }

    /**
     * RESULT_OK is set before finish, so a caller that started this screen for a result sees
     * success.
     */
    public void onEvent(UserInfoEvent event) {
        showLoader(false);
        setResult(RESULT_OK);
        Toast.makeText(this, R.string.login_successful, Toast.LENGTH_LONG).show();
        finish();
    }

    public void onEvent(UserAlreadyExistsEvent event) {
        showLoader(false);
        App.DIALOG_MEDIATOR.showUserAlreadyExistDialog(getSupportFragmentManager(), event.getEmail());
    }

    public void onEvent(AlreadyBindedEvent event) {
        showLoader(false);
        App.DIALOG_MEDIATOR.showAlreadyBindedDialog(getSupportFragmentManager(), event.getEmail(),
                event.getAcccessToken(), event.getSocialNetwork());
    }

    public void onEvent(InvalidPasswordEvent event) {
        showLoader(false);
        Toast.makeText(this, R.string.login_error_wrong_password, Toast.LENGTH_LONG).show();
    }

    public void onEvent(InvalidUserEvent event) {
        showLoader(false);
        Toast.makeText(this, getString(R.string.login_error_wrong_email, event.email), Toast.LENGTH_LONG).show();
    }

    /**
     * Registration success only shows a toast and leaves this screen open, unlike login.
     */
    public void onEvent(RegisterUserEvent event) {
        showLoader(false);
        Toast.makeText(this, R.string.signing_up_successful, Toast.LENGTH_LONG).show();
    }

    public void onEvent(UnknownErrorEvent event) {
        showLoader(false);
        onRequestFailure();
    }

    public void onEvent(ErrorMessageEvent event) {
        showLoader(false);
        Toast.makeText(this, event.content, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onEvent(RequestStatusEvent event) {
        showLoader(false);
        onInternetConnectionFailure();
    }

    public void onEvent(UserBlockedEvent event) {
        showLoader(false);
        Toast.makeText(this, R.string.login_user_blocked, Toast.LENGTH_LONG).show();
    }

    public void onEvent(SimpleEvent event) {
        switch (event.eventType) {
            // Only eventType 4 is acted on, and it returns the pager to its first tab. The null
            // check covers a call after the views are unbound.
            case 4:
                if (vViewPager != null) {
                    vViewPager.setCurrentItem(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void sendOpenScreenEvent() {
        GtmManager.getInstance().sendOpenScreenEvent("AuthPage");
    }

    public void onEvent(ProgressEvent event) {
        // The event's flag shows or hides the loader directly.
        showLoader(event.isShown());
    }
}
