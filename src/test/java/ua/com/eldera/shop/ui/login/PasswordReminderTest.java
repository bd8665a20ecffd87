/*
 * Drives the e-mail form's forgot-password link: remind types a login into the e-mail box, taps
 * the link, waits until the reminder dialog's input holds that same login and confirms it. The
 * test sends an unknown login first and expects the shop's error in a snackbar, then a known one
 * and expects the shop's message in the dialog, with the person on the login screen throughout.
 */
package ua.com.eldera.shop.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;

/**
 * Password reset from the e-mail form: the login typed there goes to the reminder; the shop's answer shows,
 * an unknown login shows the shop's error.
 */
public class PasswordReminderTest extends ShopAppTest {

    /** Opens the reminder from the e-mail form with this login and confirms it. */
    private static void remind(MainActivity activity, String login) throws Exception {
        ((EditText) activity.findViewById(R.id.et_email)).setText(login);
        // The login is set before the tap because the dialog is expected to open already holding
        // the e-mail box's text.
        click(activity.findViewById(R.id.tv_forgot_password));
        // Matching the login tells this reminder's dialog apart from one opened earlier with
        // another login.
        assertTrue("the reminder dialog opens with the login", waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            EditText input = d.findViewById(R.id.text_input);
            return d.isShowing() && input != null && login.equals(input.getText().toString());
        }));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void reminderSendsTheLetterAndRefusesAnUnknownLogin() throws Exception {
        MainActivity activity = launch();
        NavController nav = navController(activity);
        openLoginScreen(activity);
        openEmailForm(activity);

        remind(activity, "nobody@example.com");
        assertTrue("the shop's error shows", waitUntil(() -> "There is no account with this login".equals(
                ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString())));

        // The same form is reused; only the login typed into the e-mail box changes before the
        // second reminder.
        remind(activity, "demo@example.com");
        // The shop's answer is read from the latest dialog's standard title and message views;
        // either lookup can return null until the answer arrives, hence the null checks.
        assertTrue("the shop's answer shows under the reminder's title", waitUntil(() -> {
            TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            return message != null && "We have sent the instructions to demo@example.com".equals(message.getText().toString())
                    && title != null && activity.getString(R.string.login_restore_password).equals(title.getText().toString());
        }));
        // Neither reminder navigates anywhere: the person is still on the login screen.
        assertEquals(R.id.dest_hilt_login_fragment, nav.getCurrentDestination().getId());
    }
}
