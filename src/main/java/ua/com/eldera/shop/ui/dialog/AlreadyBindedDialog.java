/*
 * Dialog shown when an email is already bound, letting the user go back to enter a password or
 * choose another email. The factory packs the email, token and network name into the arguments,
 * onCreate reads them back into fields, and the button handlers use them once onViewCreated has
 * bound the view.
 */
package ua.com.eldera.shop.ui.dialog;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;

public class AlreadyBindedDialog extends DialogFragment {

	private static final String EMAIL = "email_tag";
	private static final String ACCESS_TOKEN = "access_token_tag";
	private static final String SOCIAL_NETWORK = "social_network_tag";

	private String email;
	private String accessToken;
	private String socialNetwork;


	/**
	 * The values go into the arguments bundle rather than straight into fields so they survive the
	 * fragment being recreated.
	 */
	public static DialogFragment newInstance(String email, String accessToken, String socialNetwork) {
		DialogFragment dialog = new AlreadyBindedDialog();

		Bundle b = new Bundle();
		b.putString(EMAIL, email);
		b.putString(ACCESS_TOKEN, accessToken);
		b.putString(SOCIAL_NETWORK, socialNetwork);
		dialog.setArguments(b);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments() is not null-checked, so this dialog must be created through newInstance.
		email = getArguments().getString(EMAIL);
		accessToken = getArguments().getString(ACCESS_TOKEN);
		socialNetwork = getArguments().getString(SOCIAL_NETWORK);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_already_binded, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.bind(this, view);
	}

	@OnClick(R.id.b_enter_password)
	void onEnterPasswordClick() {
		// Only closes the dialog, returning the user to the screen underneath.
		dismiss();
	}

	@OnClick(R.id.b_another_email)
	void onAnotherEmailClick() {
		// The stored token and network name are passed on to the email screen.
		App.ACTIVITY_MEDIATOR.showEnterEmailActivity(getActivity(), accessToken, socialNetwork);
	}
}
