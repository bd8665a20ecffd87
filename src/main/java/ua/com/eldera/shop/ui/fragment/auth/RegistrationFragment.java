/*
 * Registration form for name, email and password, with a link that shows the user agreement in a
 * dialog. The register button runs validate(), which checks all three fields and flags each
 * invalid one, and only then shows loading and calls App.API_MANAGER.registerUser. The outcome is
 * handled elsewhere. The agreement link loads the text of "user_agreement.html" through
 * FirebaseManager and shows it rendered from HTML.
 */
package ua.com.eldera.shop.ui.fragment.auth;

import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.rengwuxian.materialedittext.MaterialEditText;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.FirebaseManager;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.utils.Utils;

public class RegistrationFragment extends BaseFragmentNew {

    @BindView(R.id.et_name) MaterialEditText vName;
    @BindView(R.id.et_email) MaterialEditText vEmail;
    @BindView(R.id.et_password) MaterialEditText vPassword;

    public static RegistrationFragment newInstance() {
        return new RegistrationFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_registration, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @OnCheckedChanged(R.id.cb_show_password)
    void onShowPasswordClick(boolean isChecked) {
        // Toggles masking, then moves the cursor to the end so it stays after the last character.
        vPassword.setTransformationMethod(isChecked ? null : new PasswordTransformationMethod());
        vPassword.setSelection(vPassword.length());
    }

    //Register
    @OnClick(R.id.b_register)
    void onRegisterClick() {
        if (validate()) {
            showLoading(R.string.data_sending);
            // Arguments go in the order email, password, name, which differs from the form's
            // order.
            App.API_MANAGER.registerUser(vEmail.getText().toString(), vPassword.getText().toString(), vName.getText().toString());
        }
    }


    //User agreement click
    @OnClick(R.id.tv_user_agreement)
    void onUserAgreementClick() {
        // Loading stays visible until the text arrives, and the callback hides it before anything
        // else.
        showLoading(true);
        FirebaseManager.getInstance().storageGetText("user_agreement.html", new FirebaseManager.TextLoadedListener() {
            @Override
            public void onTextLoaded(String text) {
                showLoading(false);
                // The callback can run after the fragment has left its activity; then no dialog is
                // shown, but loading has already been hidden.
                if (getActivity() != null) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.user_agreement_screen_title)
                            .setMessage(Utils.fromHtml(text))
                            .setPositiveButton(R.string.ok, null)
                            .show();
                }
            }
        });

    }


    private boolean validate() {
        // Each check runs on its own, so one tap marks every bad field; for example, a bad name
        // and a bad email both show errors while a valid password shows none.
        boolean res = true;

        if (!Utils.isValid("user_name", vName.getText().toString())) {
            vName.setError(getString(R.string.common_error_name));
            res = false;
        }
        if (!Utils.isValid("email", vEmail.getText().toString())) {
            vEmail.setError(getString(R.string.common_error_email));
            res = false;
        }
        if (!Utils.isValid("password", vPassword.getText().toString())) {
            vPassword.setError(getString(R.string.common_error_password));
            res = false;
        }
        return res;
    }

}
