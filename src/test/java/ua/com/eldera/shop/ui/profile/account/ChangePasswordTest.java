package ua.com.eldera.shop.ui.profile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import com.google.android.material.textfield.TextInputLayout;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.MoreTab;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.profile.ProfileFragment;

/**
 * The password: a new one that breaks the shop's rule is refused in the dialog, a wrong current one shows the
 * shop's error, the right one changes it and the user stays signed in.
 */
public class ChangePasswordTest extends ShopAppTest {

    /** Opens the dialog from the account screen, fills it and confirms; returns the dialog. */
    private static Dialog changePassword(MainActivity activity, String old, String password) throws Exception {
        // each closed dialog hands the screen back, which loads the account again and drops a change asked for meanwhile
        assertTrue(waitUntil(() -> idleScreen(activity, ProfileAccountFragment.class, ProfileAccountViewModel.class)));
        click(activity.findViewById(R.id.b_change_password));
        assertTrue("the dialog opens", waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.editTextOldPassword) != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextOldPassword)).setText(old);
        ((EditText) dialog.findViewById(R.id.editTextNewPassword)).setText(password);
        ((EditText) dialog.findViewById(R.id.editTextConfirmNewPassword)).setText(password);
        click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        return dialog;
    }

    @Test
    public void passwordIsCheckedAndChanged() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        NavController nav = navController(activity);
        MoreTab.openProfile(activity);
        click(activity.findViewById(R.id.ll_background));
        // the screen drops a change asked for while its first load from the shop runs: a user waits for it
        assertTrue(waitUntil(() -> idleScreen(activity, ProfileAccountFragment.class, ProfileAccountViewModel.class)
                && "Demo".contentEquals(((EditText) activity.findViewById(R.id.et_first_name)).getText())));

        Dialog dialog = changePassword(activity, "demo1234", "abc");
        assertTrue("a short password stays in the dialog", dialog.isShowing());
        assertEquals("At least 6 characters", String.valueOf(((TextInputLayout) dialog.findViewById(R.id.editTextNewPasswordLayout)).getError()));
        click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE));

        changePassword(activity, "wrong123", "secret99");
        assertTrue("the shop's error shows", waitUntil(() -> shows(activity.findViewById(R.id.coordinator_content), "The current password is wrong")));

        changePassword(activity, "demo1234", "secret99");
        String done = RuntimeEnvironment.getApplication().getString(R.string.profile_changing_password_success_message);
        assertTrue("the change is confirmed", waitUntil(() -> shows(activity.findViewById(R.id.coordinator_content), done)));
        MoreTab.openProfile(activity);
        assertTrue("still signed in after the change: the profile loads from the shop", waitUntil(() ->
                nav.getCurrentDestination().getId() == R.id.screen_profile
                        && "User Demo".contentEquals(((TextView) activity.findViewById(R.id.tv_full_name)).getText())));
    }
}
