package ua.com.eldera.shop.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import androidx.navigation.NavController;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;
import java.util.Collections;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShadowGoogleApiAvailability;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;

/**
 * Google sign-in: on a device with Google Play services the login screen's Google button starts the package's
 * sign-in for its answer; a cancelled sign-in leaves the person on the login screen, and the Google account it hands
 * back signs in the shop account linked to it. Google's own sign-in screen is Play Services' (not on Robolectric's
 * device): the test gives back its answer as the package's SignInHubActivity does.
 */
@Config(shadows = ShadowGoogleApiAvailability.class)
public class GoogleSignInTest extends ShopAppTest {

    /** Taps the Google button; returns the package's sign-in that the app started for its answer. */
    private static IntentForResult tapGoogle(MainActivity activity) {
        click(activity.findViewById(R.id.b_google));
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("the package's sign-in", "com.google.android.gms.auth.GOOGLE_SIGN_IN", started.intent.getAction());
        return started;
    }

    @Test
    public void cancelledSignInStaysAndGoogleAccountSignsIn() throws Exception {
        post("v2/social/bind", demoToken(), "social=google&token=google-id-token-demo");
        MainActivity activity = launch();
        NavController nav = navController(activity);
        openLoginScreen(activity);
        assertTrue(waitUntil(() -> activity.findViewById(R.id.b_alt_login).isShown()));
        click(activity.findViewById(R.id.b_alt_login));
        awaitIdleLoginForm(activity, R.id.b_google);

        Intent cancelled = new Intent().putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        shadowOf(activity).receiveResult(tapGoogle(activity).intent, Activity.RESULT_CANCELED, cancelled);
        pause(500);
        assertEquals("cancelled: still on the login screen", R.id.dest_hilt_login_fragment, nav.getCurrentDestination().getId());

        GoogleSignInAccount account = GoogleSignInAccount.zaa("g-demo", "google-id-token-demo", "demo@example.com", "Demo",
                "Demo", "User", null, System.currentTimeMillis() / 1000 + 3600, "g-demo", Collections.emptySet());
        Intent signedIn = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(activity).receiveResult(tapGoogle(activity).intent, Activity.RESULT_OK, signedIn);
        assertTrue("signed in: the login screen closes", waitUntil(() -> nav.getCurrentDestination().getId() != R.id.dest_hilt_login_fragment));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_auth_access_granted), ShadowToast.getTextOfLatestToast());
    }
}
