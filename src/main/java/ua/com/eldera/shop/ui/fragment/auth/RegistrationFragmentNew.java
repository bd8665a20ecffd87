/*
 * Registration screen that checks name, email and password locally. When all pass, it shows a
 * loader and sends them to the API manager's registerUser. Tapping the agreement text loads an
 * HTML file through FirebaseManager and shows it in an alert once it arrives. Unlike login,
 * validate checks every field in one pass, so several errors can show at once.
 */
package ua.com.eldera.shop.ui.fragment.auth;

import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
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
import ua.com.eldera.shop.utils.Validator;

public class RegistrationFragmentNew extends BaseFragmentNew
{
	@BindView(R.id.et_name)
	MaterialEditText vName;
	@BindView(R.id.et_email)
	MaterialEditText vEmail;
	@BindView(R.id.et_password)
	MaterialEditText vPassword;

	/**
	 * File name passed to FirebaseManager.storageGetText when the agreement is opened.
	 */
	private static final String AGREEMENT_FILE = "user_agreement.html";

	public static RegistrationFragmentNew newInstance()
	{
		return new RegistrationFragmentNew();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(ua.com.eldera.shop.R.layout.fragment_registration, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@OnCheckedChanged(R.id.cb_show_password)
	void onShowPasswordClick(boolean isChecked)
	{
		vPassword.setTransformationMethod(isChecked ? null : new PasswordTransformationMethod());
		vPassword.setSelection(vPassword.length());
	}

	@OnClick(R.id.b_register)
	void onRegisterClick()
	{
		if(validate())
		{
			showLoader(getString(R.string.data_sending));

			App.API_MANAGER.registerUser(vEmail.getText().toString(), vPassword.getText().toString(), vName.getText().toString());
		}
	}

	@OnClick(R.id.txt_user_agreement)
	void onUserAgreementClick()
	{
		showLoader(true);
		FirebaseManager.getInstance().storageGetText(AGREEMENT_FILE, new FirebaseManager.TextLoadedListener()
		{
			@Override
			public void onTextLoaded(String text)
			{
				showLoader(false);

				// The text arrives asynchronously, so the fragment may be detached by then; no
				// dialog is built without an activity.
				if(getActivity() == null)
					return;

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.user_agreement_screen_title);
				builder.setMessage(Html.fromHtml(text));
				builder.setPositiveButton(R.string.ok, null);
				builder.show();
			}
		});
	}

	private boolean validate()
	{
		boolean result = true;

		// Trims the name in the field itself and moves the cursor to the end, so what the user
		// sees matches what is checked.
		if(!TextUtils.isEmpty(vName.getText().toString()))
		{
			String trimmedName = vName.getText().toString().trim();
			vName.setText(trimmedName);
			vName.setSelection(vName.length());
		}
		// A name that is empty becomes null here, which TextUtils.isEmpty also treats as empty.
		String name = !TextUtils.isEmpty(vName.getText().toString()) ? vName.getText().toString().trim() : null;
		if(TextUtils.isEmpty(name))
		{
			vName.setError(getString(R.string.login_error_name));
			result = false;
		}
		else
		{
			String[] namesArray = name.split("\\s+");

			// Only the first two words are checked, each needing at least 2 characters, and a long
			// enough word triggers the full-name check. For example, 'Jo Smith A' passes the
			// length test because 'A' is the third word, while 'J Smith' gets the name error. A
			// later word's error replaces an earlier one on the same field.
			for(int i = 0; i < namesArray.length && i < 2; i++)
				if(namesArray[i].length() >= 2)
				{
					if(!Validator.isValidName(vName.getText().toString()))
					{
						vName.setError(Validator.getValidErrorName(vName.getText().toString()));
						result = false;
					}
				}
				else
				{
					vName.setError(getString(R.string.login_error_name));
					result = false;
				}
		}

		if(!Validator.isValidEmail(vEmail.getText().toString()))
		{
			vEmail.setError(Validator.getValidErrorEmail(vEmail.getText().toString()));
			result = false;
		}

		if(!Utils.isValidPassword(vPassword.getText().toString()))
		{
			vPassword.setError(getString(R.string.login_error_password));
			result = false;
		}

		return result;
	}
}
