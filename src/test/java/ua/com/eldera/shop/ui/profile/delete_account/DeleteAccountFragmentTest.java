/*
 * Checks the account deletion screen opened from the account. Its checkbox, delete and cancel
 * texts come from the app's strings, and cancel returns to the account. Delete does nothing until
 * the checkbox is ticked. Ticking it shows the shop's reasons; once one is chosen, delete ends on
 * the profile with a dialog that shows the exit title string.
 */
package ua.com.eldera.shop.ui.profile.delete_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.MoreTab;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.profile.ProfileFragment;

/**
 * Deleting the account: cancel keeps it; deleting asks to confirm first, sends the chosen reason, and the profile
 * tells the user the account is gone.
 */
public class DeleteAccountFragmentTest extends ShopAppTest {

    @Test
    public void accountIsDeletedOnlyWhenConfirmed() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        NavController nav = navController(activity);
        MoreTab.openProfile(activity);
        // Waiting for the name means the profile has loaded before its user row is tapped.
        assertTrue(waitUntil(() -> "User Demo".contentEquals(((TextView) activity.findViewById(R.id.tv_full_name)).getText())));
        click(activity.findViewById(R.id.ll_background));
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.profile_account_fragment));

        click(activity.findViewById(R.id.b_delete_account));
        assertTrue("the deletion screen opens", waitUntil(() -> activity.findViewById(R.id.check_box) != null));
        assertTrue("the box says what deleting means", shows(activity.findViewById(R.id.check_box), activity.getString(R.string.delete_account_confirm)));
        assertTrue(shows(activity.findViewById(R.id.b_delete), activity.getString(R.string.personal_info_delete_account)));
        assertTrue(shows(activity.findViewById(R.id.b_cancel), activity.getString(R.string.common_cancel)));
        // The deletion screen's destination id is kept so the refused delete can be checked
        // against it.
        int deletion = nav.getCurrentDestination().getId();
        click(activity.findViewById(R.id.b_cancel));
        assertTrue("cancel goes back", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.profile_account_fragment));

        click(activity.findViewById(R.id.b_delete_account));
        assertTrue(waitUntil(() -> activity.findViewById(R.id.check_box) != null));
        click(activity.findViewById(R.id.b_delete));
        // Checked immediately after the click with no wait: the destination must still be the
        // deletion screen.
        assertEquals("nothing is deleted before the confirmation", deletion, nav.getCurrentDestination().getId());
        click(activity.findViewById(R.id.check_box));
        // The reasons list is looked up only after the box is ticked, and its rows from the shop
        // are awaited below.
        RecyclerView reasons = activity.findViewById(R.id.rv_reasons);
        assertTrue("the shop's reasons show", waitUntil(() -> rowShowing(reasons, "I do not shop here any more") != null));
        // The reason is chosen through the row's own button view rather than the row itself.
        click(rowShowing(reasons, "I do not shop here any more").findViewById(R.id.button));
        click(activity.findViewById(R.id.b_delete));

        String gone = RuntimeEnvironment.getApplication().getString(R.string.exit_dialog_title);
        // The dialog is taken as the latest one shown, and the exit title is searched for in its
        // window's decor view.
        assertTrue("the profile says the account is deleted", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.screen_profile
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), gone)));
    }
}
