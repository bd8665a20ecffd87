/*
 * Asks for a password to finish a social-network sign-in whose token and email are already known.
 * newInstance stores network, token and email in the arguments under "social_network_key",
 * "access_token_key" and Intent.EXTRA_EMAIL. onCreate copies them into fields that the enter
 * button later sends, together with the typed password, through the four-argument
 * loginBySocialNetwork. An InvalidPasswordEvent marks the field with a wrong-password error.
 */
package ua.com.eldera.shop.ui.fragment.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.eventbus.InvalidPasswordEvent;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.utils.Utils;

public class NeedPasswordFragment extends BaseFragmentNew {

    private String mSocialNetwork;
    private String mAccessToken;
    private String mEmail;

    @BindView(R.id.et_password)
    EditText vPassword;

    /**
     * The parameter order here is network, token, email, while the API call in onEnterClick takes
     * the token first.
     */
    public static NeedPasswordFragment newInstance(String socialNetwork, String accessToken, String email) {
        NeedPasswordFragment f = new NeedPasswordFragment();
        Bundle b = new Bundle();
        b.putString("social_network_key", socialNetwork);
        b.putString("access_token_key", accessToken);
        b.putString(Intent.EXTRA_EMAIL, email);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSocialNetwork = getArguments().getString("social_network_key");

        mAccessToken = getArguments().getString("access_token_key");
        mEmail = getArguments().getString(Intent.EXTRA_EMAIL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_need_password, container, false);
    }


    @OnClick(R.id.b_enter)
    void onEnterClick() {
        if (validate()) {
            // No loading indicator is shown before this request, unlike the other auth screens.
            App.API_MANAGER.loginBySocialNetwork(mAccessToken, mSocialNetwork, mEmail, vPassword.getText().toString());
        }
    }


    //Validate password
    private boolean validate() {
        boolean res = true;
        // Only the password is validated; the stored email and token are sent as they are.
        if (!Utils.isValid("password", vPassword.getText().toString())) {
            vPassword.setError(getString(R.string.common_error_password));
            res = false;
        }
        return res;
    }


    @OnCheckedChanged(R.id.cb_show_password)
    void onShowPasswordClick(boolean isChecked) {
        // Toggles masking and keeps the cursor at the end of the text after the transformation
        // changes.
        vPassword.setTransformationMethod(isChecked ? null : new PasswordTransformationMethod());
        vPassword.setSelection(vPassword.length());
    }

    //Wrong password entered
    @SuppressWarnings("unused")
    public void onEvent(InvalidPasswordEvent event) {
        // Only flags the field; the typed text is kept so the user can correct it.
        vPassword.setError(getString(R.string.login_error_wrong_password));
    }

}
