/*
 * Login screen that validates email and password before sending them to the API manager. It also
 * offers VK and Facebook sign-in, which reuses a live token when one exists and otherwise starts
 * the SDK's login flow. The host activity's intent decides whether the need-auth banner shows and
 * may prefill the email. Each social button and the password-recovery link send an analytics
 * event, and a valid email is saved to preferences during validation.
 */
package ua.com.eldera.shop.ui.fragment.auth;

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
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.utils.Validator;

public class LoginFragmentNew extends BaseFragmentNew
{
	@BindView(R.id.ll_action_need_auth)
	LinearLayout vLayoutNeedAuth;
	@BindView(R.id.et_email)
	MaterialEditText vEmail;
	@BindView(R.id.et_password)
	MaterialEditText vPassword;

	/**
	 * Read permission requested from Facebook on each fresh login.
	 */
	private Collection<String> permissions = Collections.singletonList("email");

	public static LoginFragmentNew newInstance()
	{
		return new LoginFragmentNew();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_login, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		boolean showActionNeedAuth = getActivity().getIntent().getBooleanExtra("showActionNeedAuth", false);
		vLayoutNeedAuth.setVisibility(showActionNeedAuth ? View.VISIBLE : View.GONE);

		// With a prefilled email, focus moves to the password field so the user can type it
		// straight away.
		String email = getActivity().getIntent().getStringExtra(Intent.EXTRA_EMAIL);
		if(!TextUtils.isEmpty(email))
		{
			vEmail.setText(email);
			vPassword.setSelection(0);
			vPassword.requestFocus();
		}
	}

	@OnCheckedChanged(R.id.cb_show_password)
	void onShowPasswordClick(boolean isChecked)
	{
		// A null transformation shows the password as plain text; the cursor is then put back at
		// the end of the text.
		vPassword.setTransformationMethod(isChecked ? null : new PasswordTransformationMethod());
		vPassword.setSelection(vPassword.length());
	}

	@OnClick(R.id.tv_forgot_password)
	void onForgotPasswordClick()
	{
		App.ACTIVITY_MEDIATOR.showRestorePasswordActivity(getActivity());
		App.getInstance().getTagManager().sendEventSignInPasswordRecoveryClick();
	}

	@OnClick(R.id.b_login)
	void onLoginClick()
	{
		if(validate())
		{
			// The loader is shown only after validation passes, so a failed check leaves the form
			// usable.
			showLoader(getString(R.string.data_sending));
			App.API_MANAGER.loginByCredentials(vEmail.getText().toString(), vPassword.getText().toString());
		}
	}

	@OnClick(R.id.b_vk)
	void onLoginByVKClick()
	{
		App.getInstance().getTagManager().sendEventAuthPageAuthorizationClick("vkontakte");

		// wakeUpSession restores a stored VK session; only a non-empty token from it is sent,
		// together with the session email, otherwise the VK login flow is started with the email
		// scope.
		if(VKSdk.wakeUpSession(getActivity()) && !TextUtils.isEmpty(VKAccessToken.currentToken().accessToken))
		{
			showLoader(getString(R.string.data_sending));
			App.API_MANAGER.loginBySocialNetwork(VKAccessToken.currentToken().accessToken, "vkontakte", VKAccessToken.currentToken().email);
		}

		else
			VKSdk.login(getActivity(), "email");
	}

	@OnClick(R.id.b_fb)
	void onLoginByFBClick()
	{
		App.getInstance().getTagManager().sendEventAuthPageAuthorizationClick("facebook");

		if(AccessToken.getCurrentAccessToken() == null)
			LoginManager.getInstance().logInWithReadPermissions(getActivity(), permissions);
		else
		{
			// An expired token is cleared with logOut before asking for a new one; a valid token
			// is sent straight away without showing the loader.
			if(AccessToken.getCurrentAccessToken().isExpired())
			{
				LoginManager.getInstance().logOut();
				LoginManager.getInstance().logInWithReadPermissions(getActivity(), permissions);
			}
			else
			{
				App.API_MANAGER.loginBySocialNetwork(AccessToken.getCurrentAccessToken().getToken(), "facebook");
			}
		}
	}

	private boolean validate()
	{
		boolean result = true;

		if(Validator.isValidEmail(vEmail.getText().toString()))
		{
			App.getInstance().getPreferenceManager().storeEmail(vEmail.getText().toString());

			// the password is checked only once the email is valid
			if(TextUtils.isEmpty(vPassword.getText()) || vPassword.getText().length() < 6)
			{
				vPassword.requestFocus();
				vPassword.setError(getString(R.string.login_error_password));
				App.getInstance().getTagManager().sendEventSignInFailError(new String[]{getString(R.string.login_error_password)});
				result = false;
			}
		}
		else
		{
			App.getInstance().getTagManager().sendEventSignInFailError(new String[]{getString(R.string.login_error_email)});
			vEmail.requestFocus();
			vEmail.setError(Validator.getValidErrorEmail(vEmail.getText().toString()));
			result = false;
		}

		return result;
	}
}
