package ua.com.eldera.shop.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import java.util.Collections;
import java.util.Date;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;

/**
 * Social sign-in: with the person signed in to Facebook (the SDK's current token), the login screen's Facebook
 * button signs in through the shop; a person the shop doesn't know yet is asked for an e-mail and gets a new account.
 */
public class SocialSignInTest extends ShopAppTest {

    @After
    public void signOutOfFacebook() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** As the Facebook SDK leaves it after the person signs in to Facebook in its own screen. */
    static void signedInToFacebook(String token) {
        AccessToken.setCurrentAccessToken(new AccessToken(token, "app", "user-" + token, Collections.singletonList("email"),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3_600_000), null, null));
    }

    @Test
    public void newFacebookUserGivesEmailAndIsSignedIn() throws Exception {
        signedInToFacebook("fb-token-anna");
        MainActivity activity = launch();
        NavController nav = navController(activity);
        openLoginScreen(activity);
        assertTrue(waitUntil(() -> activity.findViewById(R.id.b_alt_login).isShown()));
        click(activity.findViewById(R.id.b_alt_login));
        assertTrue(waitUntil(() -> activity.findViewById(R.id.b_facebook).isShown()));
        click(activity.findViewById(R.id.b_facebook));

        assertTrue("the shop asks a new person for an e-mail", waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.emailEditText) != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.emailEditText)).setText("anna@example.com");
        click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));

        assertTrue("signed in: the login screen closes", waitUntil(() -> nav.getCurrentDestination().getId() != R.id.dest_hilt_login_fragment
                && nav.getCurrentDestination().getId() != R.id.dest_need_email_dialog_2));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_auth_access_granted), ShadowToast.getTextOfLatestToast());
    }
}
