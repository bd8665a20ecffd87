/*
 * Covers two flows on the contacts screen. The first signs in as the demo user and opens the
 * contacts from the profile's row. It checks the single sign-in phone and the e-mail, then edits
 * the e-mail: a value with no dot after the @ gets the format error, and a full one is shown with
 * the pending marker. The second signs in through a Facebook access token set on the SDK before
 * launch and supplies the e-mail the login asks for. It then adds a phone, confirms it with the
 * code the test server recorded, and checks that it is listed. The token is static SDK state, so
 * the @After hook clears it.
 */
package ua.com.eldera.shop.ui.profile.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.google.android.material.textfield.TextInputLayout;
import java.util.Collections;
import java.util.Date;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.MoreTab;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;

/**
 * Contacts: the profile's contacts row opens the user's phones and e-mail; a malformed e-mail is refused in the
 * form, a new one is saved on the shop and shown. An account without a phone adds one, confirmed by the shop's code.
 */
public class ProfileContactsFragmentTest extends ShopAppTest {

    /**
     * Runs after every test in the class; otherwise the token set by the second test would stay
     * current for whatever runs next.
     */
    @After
    public void signOutOfFacebook() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** The profile's contacts row (phones and e-mail), scrolling the list to each row as a user would. */
    public static View contactsRow(MainActivity activity) {
        // viewInRows finds tv_phones among the profile's recycler rows. Its parent also holds
        // tv_email and is the view that gets clicked.
        View phones = viewInRows(activity.findViewById(R.id.recycler_view), R.id.tv_phones);
        // A missing phones view gives null instead of a cast failure, and the second test waits on
        // that null.
        return phones == null ? null : (View) phones.getParent();
    }

    @Test
    public void contactsShowPhonesAndTheEmailIsChanged() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        NavController nav = navController(activity);
        MoreTab.openProfile(activity);
        // The destination check comes first, so contactsRow is only read once the profile is the
        // current screen.
        assertTrue("the profile's contacts show the e-mail", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.screen_profile
                && "demo@example.com".contentEquals(((TextView) contactsRow(activity).findViewById(R.id.tv_email)).getText())));
        click(contactsRow(activity));
        assertTrue("the contacts open", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.navigationProfileContacts
                && activity.findViewById(R.id.rv_phones) != null));

        RecyclerView phones = activity.findViewById(R.id.rv_phones);
        // Exactly one phone is expected, because the demo account has only its sign-in phone.
        assertTrue("the sign-in phone is listed", waitUntil(() -> phones.getAdapter().getItemCount() == 1
                && rowShowing(phones, "+380 50 123-45-67") != null));
        assertEquals("demo@example.com", ((TextView) activity.findViewById(R.id.tv_email)).getText().toString());

        click(activity.findViewById(R.id.iv_email_edit));
        EditText newEmail = activity.findViewById(R.id.et_change_email_new_email);
        // The address has an @ but no dot after it, which the form refuses with the common format
        // error.
        newEmail.setText("anna@example");
        click(activity.findViewById(R.id.b_change_email_save));
        TextInputLayout newEmailLayout = activity.findViewById(R.id.til_change_email_new_email);
        assertEquals("a malformed e-mail is refused", RuntimeEnvironment.getApplication().getString(R.string.common_error_format),
                String.valueOf(newEmailLayout.getError()));

        newEmail.setText("anna@example.com");
        click(activity.findViewById(R.id.b_change_email_save));
        assertTrue("the shop keeps the new e-mail and the screen shows it",
                waitUntil(() -> "anna@example.com".contentEquals(((TextView) activity.findViewById(R.id.tv_email)).getText())));
        // The pending-e-mail view must be shown as well as the new address.
        assertTrue(activity.findViewById(R.id.tv_pending_email).isShown());
    }

    @Test
    public void accountWithoutPhoneAddsOneConfirmedByCode() throws Exception {
        // A person new to the shop signs in through Facebook (the SDK's current token) and gets an account with only an e-mail.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-olha", "app", "user-olha", Collections.singletonList("email"),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3_600_000), null, null));
        // The app is launched without signIn, because this account is created through the login
        // screen below.
        MainActivity activity = launch();
        NavController nav = navController(activity);
        openLoginScreen(activity);
        // The alternative-login button must be shown before it is tapped; the Facebook button is
        // tapped right after it.
        assertTrue(waitUntil(() -> activity.findViewById(R.id.b_alt_login).isShown()));
        click(activity.findViewById(R.id.b_alt_login));
        click(activity.findViewById(R.id.b_facebook));
        // The dialog with an e-mail field asks for the address this new account needs, and its
        // positive button submits it.
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.emailEditText) != null));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.emailEditText)).setText("olha@example.com");
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Signing in counts as done once the destination is neither the login screen nor the
        // e-mail dialog; no particular next screen is required.
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() != R.id.dest_hilt_login_fragment
                && nav.getCurrentDestination().getId() != R.id.dest_need_email_dialog_2));

        MoreTab.openProfile(activity);
        // contactsRow stays null until the profile's list has bound the row, so the null check
        // comes before isShown.
        assertTrue("the profile shows the contacts row", waitUntil(() -> contactsRow(activity) != null && contactsRow(activity).isShown()));
        click(contactsRow(activity));
        assertTrue("no phone yet", waitUntil(() -> activity.findViewById(R.id.tv_phones_empty).isShown()));
        // The same button id is tapped twice: first to show the phone field, then to submit the
        // typed number.
        click(activity.findViewById(R.id.b_add_new_phone));
        ((EditText) activity.findViewById(R.id.et_new_phone)).setText("+380 63 555 7788");
        click(activity.findViewById(R.id.b_add_new_phone));
        // A shown tv_tries_left marks the verification screen as ready for the code.
        assertTrue("the phone is to be confirmed: the shop sent a code", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.VerifyPhoneFragment
                && activity.findViewById(R.id.tv_tries_left).isShown()));
        ((EditText) activity.findViewById(R.id.et_code)).setText(server.lastSmsCode("380635557788"));
        // The code was read from the server by the digits 380635557788 of "+380 63 555 7788".
        click(activity.findViewById(R.id.b_confirm));

        assertTrue("confirmed, back on the contacts", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.navigationProfileContacts));
        RecyclerView phones = activity.findViewById(R.id.rv_phones);
        // The listed phone appears in the shop's dashed format, not as it was typed.
        assertTrue("the shop's phone is listed", waitUntil(() -> rowShowing(phones, "+380 63 555-77-88") != null));
        // The empty-phones label must be hidden once a phone is listed.
        assertFalse(activity.findViewById(R.id.tv_phones_empty).isShown());
    }
}
