/*
 * Collects an email address to finish a social-network sign-in that already has an access token,
 * then passes token, network name and email to the shared API manager. The factory stores the
 * token and network name in the argument bundle under "access_token" and "social_network", and
 * onCreate reads them back. The fragment must therefore be created through newInstance, or
 * getArguments() is null and onCreate throws. The enter button validates the field before showing
 * loading and starting the login; the result is handled outside this class.
 */
package ua.com.eldera.shop.ui.fragment.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.utils.Utils;

public class EnterEmailFragment extends BaseFragmentNew {

    private String accessToken;
    private String socialNetwork;

    @SuppressWarnings("unused")
    @BindView(R.id.et_email) EditText et_email;

    /**
     * Returns the base type, so callers get a BaseFragmentNew whose arguments already hold both
     * values that onCreate expects.
     */
    public static BaseFragmentNew newInstance(String accessToken, String socialNetwork) {
        BaseFragmentNew f = new EnterEmailFragment();
        Bundle b = new Bundle();
        b.putString("access_token", accessToken);
        b.putString("social_network", socialNetwork);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accessToken = getArguments().getString("access_token");
        socialNetwork = getArguments().getString("social_network");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so layout_* attributes on the layout's root are ignored and
        // the view is not attached here.
        return inflater.inflate(R.layout.fragment_enter_email, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /*
    * click events
    * */

    @OnClick(R.id.b_enter)
    public void onEnterClick() {
        // On an invalid email the field shows an error and no request is sent; loading is shown
        // only once the call is actually made.
        if (validate()) {
            showLoading(true);
            App.API_MANAGER.loginBySocialNetwork(accessToken, socialNetwork, et_email.getText().toString());
        }
    }


    /*
    * validate email
    * */
    private boolean validate() {
        // Only one rule is checked, so the result is false exactly when the email check fails.
        boolean res = true;
        if (!Utils.isValid("email", et_email.getText().toString())) {
            et_email.setError(getString(R.string.common_error_email));
            res = false;
        }
        return res;
    }


}
