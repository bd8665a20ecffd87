package ua.com.eldera.shop.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import de.greenrobot.event.EventBus;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.eventbus.SimpleEvent;

/**
 * Shown when a sign-up names an e-mail that already has an account: it offers to restore that account's password
 * (the sign-in tab takes the e-mail on to the restore screen through a
 * {@link SimpleEvent#RESTORE_PASSWORD_FROM_REGISTRATION} event), or to close.
 */
public class UserAlreadyExistsDialog extends DialogFragment {

    private static final String EMAIL = "email_tag";

    public static DialogFragment newInstance(String email) {
        DialogFragment dialog = new UserAlreadyExistsDialog();
        Bundle b = new Bundle();
        b.putString(EMAIL, email);
        dialog.setArguments(b);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String email = requireArguments().getString(EMAIL);
        return new AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.user_exist_by_email, email))
                .setPositiveButton(R.string.signin_forgot_password, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.getDefault().post(new SimpleEvent(SimpleEvent.RESTORE_PASSWORD_FROM_REGISTRATION, email));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
