/*
 * Signs in, opens the social accounts screen from the profile, and links and then unlinks
 * Facebook. After each step the screen is reopened, so the button's Bind or Unbind label shows
 * what the shop kept. Linking works by placing an access token in the Facebook SDK before the bind
 * button is tapped. Unlinking goes through a confirmation AlertDialog, found with Robolectric's
 * ShadowDialog. The @After method clears the SDK token so it does not carry over into other tests.
 */
package ua.com.eldera.shop.ui.profile.social_accounts;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.Button;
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
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.MoreTab;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.profile.ProfileFragment;

/**
 * Social accounts: from the profile, the signed-in user links the Facebook account the SDK holds; the shop keeps
 * the link (shown again when the screen reopens), and unlinking it after the confirmation is kept too.
 */
public class SocialAccountsFragmentTest extends ShopAppTest {

    @After
    public void signOutOfFacebook() {
        // The current access token is static SDK state, so it outlives the activity unless it is
        // cleared here.
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Strings are read through the Robolectric application, the same resources the app uses, so
     * label comparisons follow its language.
     */
    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /** The profile's social accounts row tapped, until the screen shows its Facebook row. */
    private static void openSocialAccounts(MainActivity activity, NavController nav) throws InterruptedException {
        MoreTab.openProfile(activity);
        String title = text(R.string.social_accounts_auth);
        // The row titled social_accounts_auth must be on the profile's list before its
        // ll_background child is tapped.
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.screen_profile
                && rowShowing(activity.findViewById(R.id.recycler_view), title) != null));
        click(rowShowing(activity.findViewById(R.id.recycler_view), title).findViewById(R.id.ll_background));
        // The screen counts as open when the destination id equals
        // R.id.action_social_accounts_to_close and the Facebook row is shown.
        assertTrue("the social accounts open", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.action_social_accounts_to_close
                && activity.findViewById(R.id.ll_facebook).isShown()));
    }

    @Test
    public void facebookIsLinkedAndUnlinked() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        NavController nav = navController(activity);
        openSocialAccounts(activity, nav);
        Button facebook = activity.findViewById(R.id.b_bind_facebook);
        // contentEquals compares the button's CharSequence text with the whole resource string.
        assertTrue("not linked yet", text(R.string.button_bind).contentEquals(facebook.getText()));

        // The token expires 3,600,000 ms, one hour, after now, so it is still valid when the tap
        // below sends the link. It has to be set before that tap.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-demo", "app", "user-demo", Collections.singletonList("email"),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3_600_000), null, null));
        click(facebook);
        assertTrue("linked", waitUntil(() -> text(R.string.button_unbind).contentEquals(facebook.getText())));

        // Leaving and reopening the screen reloads its state, so the label that follows reflects
        // what the shop kept.
        activity.onBackPressed();
        openSocialAccounts(activity, nav);
        Button reopened = activity.findViewById(R.id.b_bind_facebook);
        assertTrue("the shop keeps the link", text(R.string.button_unbind).contentEquals(reopened.getText()));
        click(reopened);
        // Unlinking first shows an AlertDialog, and the newest dialog is checked until it is
        // showing.
        assertTrue("asked to confirm", waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The same reopened button is checked here, because the screen was not left after the
        // confirmation.
        assertTrue("unlinked", waitUntil(() -> text(R.string.button_bind).contentEquals(reopened.getText())));

        activity.onBackPressed();
        openSocialAccounts(activity, nav);
        assertTrue("the shop keeps the unlinking", text(R.string.button_bind).contentEquals(((Button) activity.findViewById(R.id.b_bind_facebook)).getText()));
    }
}
