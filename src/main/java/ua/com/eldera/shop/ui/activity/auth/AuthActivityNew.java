/*
 * Hosts the login and registration tabs and completes Facebook and VK sign-in by sending the
 * social token to the API manager. The pager's starting tab comes from the CURRENT_TAB intent
 * extra. Results of the social SDK screens arrive through onActivityResult and the registered
 * Facebook callback, and the server's outcome returns as event-bus events. Each event handler
 * clears the loader before reacting, and a successful login sets RESULT_OK and closes the screen.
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
import ua.com.eldera.shop.model.eventbus.AlreadyBindedEvent;
import ua.com.eldera.shop.model.eventbus.ErrorMessageEvent;
import ua.com.eldera.shop.model.eventbus.InvalidPasswordEvent;
import ua.com.eldera.shop.model.eventbus.InvalidUserEvent;
import ua.com.eldera.shop.model.eventbus.NeedEmailEvent;
import ua.com.eldera.shop.model.eventbus.NeedPasswordEvent;
import ua.com.eldera.shop.model.eventbus.ProgressEvent;
import ua.com.eldera.shop.model.eventbus.RegisterUserEvent;
import ua.com.eldera.shop.model.eventbus.RequestStatusEvent;
import ua.com.eldera.shop.model.eventbus.UnknownErrorEvent;
import ua.com.eldera.shop.model.eventbus.UserAlreadyExistsEvent;
import ua.com.eldera.shop.model.eventbus.UserInfoEvent;
import ua.com.eldera.shop.ui.activity.BaseMenuActivityNew;
import ua.com.eldera.shop.ui.adapter.AuthPagerAdapter;
import ua.com.eldera.shop.ui.fragment.auth.LoginFragmentNew;

public class AuthActivityNew extends BaseMenuActivityNew {

    /**
     * Intent extra key; no code here reads it.
     */
    public static final String SHOW_ACTION_NEED_AUTH = "showActionNeedAuth";
    public static final String CURRENT_TAB = "current_tab";
    @BindView(R.id.view_pager) ViewPager viewPager;
    @BindView(R.id.tab_layout) TabLayout tabLayout;
    /**
     * Created in onCreate and fed every activity result, so the Facebook LoginManager callback
     * registered on it can fire.
     */
    private CallbackManager callbackManager;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_auth_new;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.login_authorization);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AuthPagerAdapter authPagerAdapter = new AuthPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(authPagerAdapter);
        // With no CURRENT_TAB extra the pager opens on page 0.
        viewPager.setCurrentItem(getIntent().getIntExtra(CURRENT_TAB, 0));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Closes the keyboard opened on one tab's fields when the user swipes or taps to
                // another tab.
                hideKeyboard();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setupWithViewPager(viewPager);

        // The SDK is initialised before the CallbackManager and LoginManager are used.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        showLoader(true);
                        // Only the token string and the network name go to the server; its
                        // response comes back as one of the events handled below.
                        App.API_MANAGER.loginBySocialNetwork(loginResult.getAccessToken().getToken(), "facebook");
                    }

                    @Override
                    public void onCancel() {
                        // a cancel with an existing profile and current token still logs in with that token
                        if (Profile.getCurrentProfile() != null && AccessToken.getCurrentAccessToken() != null) {
                            showLoader(true);
                            App.API_MANAGER.loginBySocialNetwork(AccessToken.getCurrentAccessToken().getToken(), "facebook");
                        }
                    }

                    @Override
                    public void onError(FacebookException e) {
                        e.printStackTrace();
                        showLoader(false);
                        // Only this exact message is treated as a lost connection; any other
                        // Facebook error shows the generic request failure.
                        if ("Couldn't find the URL.".equals(e.getMessage())) {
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
        // VKSdk.onActivityResult returns true when the result belonged to its login flow and
        // delivers it to this callback.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                showLoader(AuthActivityNew.this.getString(R.string.data_sending));
                // Reads the token and email from VKAccessToken.currentToken() rather than from
                // res, with "vkontakte" as the network name.
                App.API_MANAGER.loginBySocialNetwork(VKAccessToken.currentToken().accessToken, "vkontakte", VKAccessToken.currentToken().email);
            }

            @Override
            public void onError(VKError error) {
                // Errors are sent to Crashlytics only when Fabric is initialised, and an error
                // with code -102 is never reported.
                if (!Fabric.isInitialized() || error.errorCode == -102) return;

                Crashlytics.logException(new Exception(error.toString()));
            }
        })) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        // Runs for every result, whether or not VK claimed it, so a Facebook login result is never
        // missed.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void onEvent(NeedEmailEvent e) {
        showLoader(false);
        // The server needs an email for this social account, so the token and network are passed
        // to the email entry screen.
        App.ACTIVITY_MEDIATOR.showEnterEmailActivity(this, e.getAccessToken(), e.getSocialNetwork());
    }

    public void onEvent(NeedPasswordEvent e) {
        showLoader(false);
        App.ACTIVITY_MEDIATOR.showNeedPasswordActivity(this, e.getSocialNetwork(), e.getAccessToken(), e.getEmail());
    }

    public void onEvent(UserInfoEvent e) {
        showLoader(false);
        // RESULT_OK tells the screen that started this one that the user is now signed in.
        setResult(RESULT_OK);
        Toast.makeText(this, R.string.login_successful, Toast.LENGTH_LONG).show();
        finish();
    }

    public void onEvent(UserAlreadyExistsEvent e) {
        showLoader(false);
        App.DIALOG_MEDIATOR.showUserAlreadyExistDialog(getSupportFragmentManager(), e.getEmail());
    }

    public void onEvent(AlreadyBindedEvent e) {
        showLoader(false);
        App.DIALOG_MEDIATOR.showAlreadyBindedDialog(getSupportFragmentManager(), e.getEmail(), e.getAcccessToken(), e.getSocialNetwork());
    }

    public void onEvent(InvalidPasswordEvent e) {
        showLoader(false);
        Toast.makeText(this, R.string.login_error_wrong_password, Toast.LENGTH_LONG).show();
    }

    public void onEvent(InvalidUserEvent e) {
        showLoader(false);
        Toast.makeText(this, getString(R.string.login_error_wrong_email, e.email), Toast.LENGTH_LONG).show();
    }

    /**
     * Registration shows a toast but leaves this screen open, unlike login.
     */
    public void onEvent(RegisterUserEvent e) {
        showLoader(false);
        Toast.makeText(this, R.string.signing_up_successful, Toast.LENGTH_LONG).show();
    }

    public void onEvent(UnknownErrorEvent e) {
        showLoader(false);
        onRequestFailure();
    }

    public void onEvent(ErrorMessageEvent e) {
        showLoader(false);
        Toast.makeText(this, e.content, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onEvent(RequestStatusEvent e) {
        showLoader(false);
        // This handler treats every request status event as a connection failure.
        onInternetConnectionFailure();
    }

    @Override
    protected LoginFragmentNew createFragment() {
        // The screen's content comes from the tab pager, so no single main fragment is supplied.
        return null;
    }

    @Override
    protected void sendOpenScreenEvent() {
        App.getInstance().getTagManager().sendOpenScreenEvent("AuthPage");
    }

    public void onEvent(ProgressEvent e) {
        // The loader is shown or hidden as each event says.
        showLoader(e.isShown());
    }
}
