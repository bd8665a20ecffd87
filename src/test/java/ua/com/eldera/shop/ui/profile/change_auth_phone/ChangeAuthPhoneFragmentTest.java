/*
 * Walks through changing the sign-in phone from the account screen. A new phone is typed, and the
 * code dialog is filled with the code the test server recorded for that number. After
 * confirmation, navigation must return exactly to the account, which then shows the new phone in
 * the shop's format. The test then opens the profile's contacts, where the former phone is still
 * listed beside the new one. It deletes the former phone through a confirmation dialog and checks
 * that only the new phone remains.
 */
package ua.com.eldera.shop.ui.profile.change_auth_phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.MoreTab;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.profile.ProfileFragment;
import ua.com.eldera.shop.ui.profile.account.ProfileAccountFragment;
import ua.com.eldera.shop.ui.profile.contacts.ProfileContactsFragmentTest;

/**
 * The sign-in phone: a new phone gets a code, the right code changes it on the shop, and the screen closes
 * back to the account, which shows the new phone. The former one stays among the contacts' phones and is removed there.
 */
public class ChangeAuthPhoneFragmentTest extends ShopAppTest {

    @Test
    public void newPhoneIsConfirmedByCodeAndTheScreenCloses() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        NavController nav = navController(activity);
        MoreTab.openProfile(activity);
        click(activity.findViewById(R.id.ll_background));
        // The account's title shows the current sign-in phone, and waiting for it means the
        // account has loaded before the edit icon is tapped.
        assertTrue(waitUntil(() -> "+380 50 123-45-67".contentEquals(((TextView) activity.findViewById(R.id.title_text)).getText())));
        click(activity.findViewById(R.id.iv_phone_edit));
        assertTrue("the phone change opens", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.dest_change_auth_phone_fragment_2
                && activity.findViewById(R.id.et_new_phone) != null));

        ((EditText) activity.findViewById(R.id.et_new_phone)).setText("+380 67 111 2233");
        click(activity.findViewById(R.id.b_new_phone_choose));
        // The latest dialog must hold the code input, so a different dialog that happens to be
        // showing does not satisfy the wait.
        assertTrue("the code is asked for", waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.input) != null));
        // The server is asked for the code by the digits alone: "+380 67 111 2233" becomes
        // 380671112233.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(server.lastSmsCode("380671112233"));
        click(dialog.findViewById(R.id.primary_button_2));

        assertTrue("the phone change closes back to the account", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.profile_account_fragment));
        assertTrue("the account shows the new phone from the shop",
                waitUntil(() -> "+380 67 111-22-33".contentEquals(((TextView) activity.findViewById(R.id.title_text)).getText())));
        // Checked again after the new phone has shown: if two screens had closed instead of one,
        // the destination would no longer be the account.
        assertEquals("one screen closed, not two", R.id.profile_account_fragment, nav.getCurrentDestination().getId());

        MoreTab.openProfile(activity);
        // The profile's contacts row must still show the former phone, which proves the old number
        // was kept as a contact phone.
        assertTrue("the profile loads both phones", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.screen_profile
                && shows(ProfileContactsFragmentTest.contactsRow(activity), "+380 50 123-45-67")));
        click(ProfileContactsFragmentTest.contactsRow(activity));
        // Two items are expected: the new sign-in phone and the former one.
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.navigationProfileContacts
                && ((RecyclerView) activity.findViewById(R.id.rv_phones)).getAdapter().getItemCount() == 2));
        RecyclerView phones = activity.findViewById(R.id.rv_phones);
        View former = rowShowing(phones, "+380 50 123-45-67");
        // The delete icon must be visible on the former phone's row before it is tapped.
        assertTrue("the former phone can be removed", former.findViewById(R.id.iv_delete).isShown());
        click(former.findViewById(R.id.iv_delete));
        assertTrue("asked to confirm", waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Both a count of one and the new phone's row are required, so removing the wrong phone
        // fails the check.
        assertTrue("removed on the shop: only the sign-in phone is left", waitUntil(() -> phones.getAdapter().getItemCount() == 1
                && rowShowing(phones, "+380 67 111-22-33") != null));
    }
}
