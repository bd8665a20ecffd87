/*
 * Email and password login screen, with shortcuts to VK and Facebook sign-in and to password
 * recovery. onViewCreated reads the hosting activity's intent to decide whether to show the "need
 * auth" block and to prefill the email. Recovery is launched for a result with
 * REQUEST_CODE_RESTORE_PASSWORD, and on RESULT_OK its returned email replaces the field and the
 * password is cleared. Logins go through App.API_MANAGER after validation, and validate() also
 * stores a well-formed email in preferences and reports failures to GtmManager. A SimpleEvent of
 * type 4 opens recovery the same way the link does.
 */
package ua.com.eldera.shop.ui.fragment.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;

import java.util.Collection;
import java.util.Collections;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.eventbus.SimpleEvent;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.utils.Utils;

public class LoginFragment extends BaseFragmentNew {

    @BindView(R.id.ll_action_need_auth)
    LinearLayout vLayoutNeedAuth;
    @BindView(R.id.et_email)
    MaterialEditText vEmail;
    @BindView(R.id.et_password)
    MaterialEditText vPassword;

    /**
     * Matched in onActivityResult; a RESULT_OK with any other request code is ignored.
     */
    public static final int REQUEST_CODE_RESTORE_PASSWORD = 36;

    //permission for FB
    private Collection<String> permissions = Collections.singletonList("email");


    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Defaults to false, so the block stays hidden when the activity was started without this
        // extra.
        boolean showActionNeedAuth = getActivity().getIntent().getBooleanExtra("showActionNeedAuth", false);
        vLayoutNeedAuth.setVisibility(showActionNeedAuth ? View.VISIBLE : View.GONE);

        String email = getActivity().getIntent().getStringExtra(Intent.EXTRA_EMAIL);

        // With an email already filled in, focus moves straight to the password so the user only
        // types that.
        if (!TextUtils.isEmpty(email)) {
            vEmail.setText(email);
            vPassword.setSelection(0);
            vPassword.requestFocus();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled recovery leaves both fields as they
        // were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_RESTORE_PASSWORD:
                    String email = data.getStringExtra(Intent.EXTRA_EMAIL);
                    vEmail.setText(email);
                    vPassword.setText("");
                    vPassword.setSelection(0);
                    vPassword.requestFocus();
                    break;
            }
        }
    }


    /*
    * click listeners
    * */

    @OnCheckedChanged(R.id.cb_show_password)
    void onShowPasswordClick(boolean isChecked) {
        // A null transformation shows the password as plain text, and a new
        // PasswordTransformationMethod masks it again. The selection is then set to the text
        // length so the cursor stays at the end after the switch.
        vPassword.setTransformationMethod(isChecked ? null : new PasswordTransformationMethod());
        vPassword.setSelection(vPassword.length());
    }

    @OnClick(R.id.tv_forgot_password)
    void onForgotPasswordClick() {
        // The typed email is passed along even if it is empty or malformed, since no validation
        // runs before opening recovery.
        App.ACTIVITY_MEDIATOR.showRestorePasswordActivityForResult(this, vEmail.getText().toString(), REQUEST_CODE_RESTORE_PASSWORD);
        GtmManager.getInstance().sendEventSignInPasswordRecoveryClick();
    }

    @OnClick(R.id.b_login)
    void onLoginClick() {
        if (validate()) {
            showLoading(R.string.data_sending);
            App.API_MANAGER.loginByCredentials(vEmail.getText().toString(), vPassword.getText().toString());
        }
    }

    @OnClick(R.id.b_vk)
    void onLoginByVKClick() {
        GtmManager.getInstance().sendEventAuthPageAuthorizationClick("vkontakte");
        // wakeUpSession restores a saved VK session, and the cached token is reused only when it
        // is present and non-empty, along with its email. Otherwise VK login is started with the
        // "email" scope, and its result arrives outside this fragment.
        if (VKSdk.wakeUpSession(getActivity()) && !TextUtils.isEmpty(VKAccessToken.currentToken().accessToken)) {
            showLoading(R.string.data_sending);
            App.API_MANAGER.loginBySocialNetwork(VKAccessToken.currentToken().accessToken, "vkontakte", VKAccessToken.currentToken().email);
        } else {
            VKSdk.login(getActivity(), "email");

        }
    }

    @OnClick(R.id.b_fb)
    void onLoginByFBClick() {
        GtmManager.getInstance().sendEventAuthPageAuthorizationClick("facebook");
        // There are three cases. With no token, Facebook login is started. With an expired token,
        // the user is logged out and asked to log in again with the email permission. With a valid
        // token, it is sent directly through the two-argument loginBySocialNetwork, without an
        // email and without showing loading.
        if (AccessToken.getCurrentAccessToken() != null) {
            if (AccessToken.getCurrentAccessToken().isExpired()) {
                LoginManager.getInstance().logOut();
                LoginManager.getInstance().logInWithReadPermissions(getActivity(), permissions);
            } else {
                App.API_MANAGER.loginBySocialNetwork(AccessToken.getCurrentAccessToken().getToken(), "facebook");
            }
        } else {
            LoginManager.getInstance().logInWithReadPermissions(getActivity(), permissions);
        }
    }

    /*
    * validate login
    * */
    private boolean validate() {
        boolean res = true;
        // The email is checked first, so with a bad email the password is not checked and only one
        // error appears. A valid email is saved to preferences even when the password then fails.
        if (Utils.isValid("email", vEmail.getText().toString())) {
            //save email
            App.getInstance().getPreferenceManager().storeEmail(vEmail.getText().toString());
            if (!Utils.isValid("password", vPassword.getText().toString())) {
                vPassword.requestFocus();
                vPassword.setError(getString(R.string.common_error_password));
                GtmManager.getInstance().sendEventSignInFailError(new String[]{getString(R.string.common_error_password)});
                res = false;
            }
        } else {
            GtmManager.getInstance().sendEventSignInFailError(new String[]{getString(R.string.common_error_email)});
            vEmail.requestFocus();
            vEmail.setError(getString(R.string.common_error_email));
            res = false;
        }
        return res;
    }


    /*
    * receive events
    * */

    @SuppressWarnings("unused")
    public void onEvent(SimpleEvent event) {
        // Only event type 4 is acted on, with stringValue passed as the email for recovery; every
        // other type falls through silently.
        switch (event.eventType) {
            case 4:
                App.ACTIVITY_MEDIATOR.showRestorePasswordActivityForResult(this, event.stringValue, REQUEST_CODE_RESTORE_PASSWORD);
                GtmManager.getInstance().sendEventPasswordRecoveryClick();
                break;
        }

    }


}
