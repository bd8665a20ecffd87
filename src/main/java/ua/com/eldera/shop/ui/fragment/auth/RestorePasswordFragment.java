/*
 * Lets a user ask for a temporary password for an email address. The address given to newInstance
 * goes into the fragment arguments, is read back in onCreate, and fills the email field once the
 * view exists. Tapping restore validates the field, shows a loading indicator and sends the
 * request through App.API_MANAGER. The reply comes back later as a RetrieveForgottenPasswordEvent,
 * which onEvent handles by hiding the indicator and choosing a dialog or a toast by result code.
 * On success, the dialog's OK button returns the email to the calling activity with RESULT_OK and
 * finishes that activity.
 */
package ua.com.eldera.shop.ui.fragment.auth;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.rengwuxian.materialedittext.MaterialEditText;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.eventbus.RetrieveForgottenPasswordEvent;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.utils.Utils;

public class RestorePasswordFragment extends BaseFragmentNew {

	@BindView(R.id.et_email) MaterialEditText vEmail;

	private String mEmail;

	/**
	 * Intent.EXTRA_EMAIL serves as the argument key here, and onCreate reads the same key, so the
	 * two must stay in step.
	 */
	public static RestorePasswordFragment newInstance(String eMail) {
		Bundle bundle = new Bundle();
		bundle.putString(Intent.EXTRA_EMAIL, eMail);

		RestorePasswordFragment f = new RestorePasswordFragment();
		f.setArguments(bundle);

		return f;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs before onViewCreated, so mEmail is set by the time the field is filled.
		// getArguments() returns null for an instance not created through newInstance.
		mEmail = getArguments().getString(Intent.EXTRA_EMAIL);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_restore_password, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		vEmail.setText(mEmail);
		// Puts the cursor after the prefilled address so the user can keep typing at its end.
		vEmail.setSelection(vEmail.length());
	}

	@Override
	public void onStart() {
		super.onStart();
		GtmManager.getInstance().sendOpenScreenEvent("RestorePassword");
	}

	@OnClick(R.id.b_restore)
	void onRestoreClick() {
		// When validation fails, nothing is sent and no loading indicator is shown, so there is no
		// reply to wait for.
		if (validate()) {
			showLoading(R.string.data_sending);
			GtmManager.getInstance().sendEventPasswordRecoveryButtonClick();
			// The request is asynchronous, and its result reaches onEvent, which clears the
			// loading indicator.
			App.API_MANAGER.retrieveForgottenPassword(vEmail.getText().toString());
		}
	}

	private boolean validate() {
		boolean isValid = true;

		// A value that fails the "email" rule is reported to analytics as a sign-in failure and
		// also shown as the field's error.
		if (!Utils.isValid("email", vEmail.getText().toString())) {
			String error = getString(R.string.common_error_email);
			GtmManager.getInstance().sendEventSignInFailError(new String[]{error});
			vEmail.setError(error);
			isValid = false;
		}

		return isValid;
	}

	/**
	 * Result code 0 shows the success dialog, 3 shows a wrong-email error that includes the
	 * entered address, and any other code shows a short failure toast.
	 */
	public void onEvent(RetrieveForgottenPasswordEvent event) {
		showLoading(false);
		switch (event.retrieveForgottenPasswordResult.getCode()) {
			case 0:
				// Stores the current access token for the temporary password before the user can
				// confirm the dialog and close the activity.
				App.getInstance().getPreferenceManager().storeTokenForTemporaryPassword(App.API_MANAGER.getAccessToken());
				showSuccessDialog(getString(R.string.auth_temporary_password_send));
				break;
			case 3:
				showErrorDialog(getString(R.string.login_error_wrong_email, vEmail.getText().toString()));
				break;
			default:
				Toast.makeText(getActivity(), getString(R.string.request_failure), Toast.LENGTH_SHORT).show();
				break;
		}
	}


	private void showSuccessDialog(final String message) {
		new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.login_restore_password))
				.setMessage(message)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent result = new Intent();
						result.putExtra(Intent.EXTRA_EMAIL, vEmail.getText().toString());

						// Hands the entered address back to the activity that started this one for
						// a result, then closes it.
						getActivity().setResult(Activity.RESULT_OK, result);
						getActivity().finish();
					}
				})
				.show();
	}

	private void showErrorDialog(final String message) {
		new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.error))
				.setMessage(message)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).show();

	}
}
