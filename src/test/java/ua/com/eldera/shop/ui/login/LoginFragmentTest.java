/*
 * Signs in with e-mail and password through the login screen's e-mail form, reusing the same two
 * fields for both attempts: a wrong password must leave the person on the login screen with the
 * shop's error on the password box, then the right one must close that screen and raise the
 * access-granted toast.
 */
package ua.com.eldera.shop.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.EditText;
import androidx.navigation.NavController;
import com.google.android.material.textfield.TextInputLayout;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;

/** E-mail and password sign in against the shop; a wrong password shows the shop's error. */
public class LoginFragmentTest extends ShopAppTest {

    @Test
    public void wrongPasswordShowsErrorAndRightOneSignsIn() throws Exception {
        MainActivity activity = launch();
        NavController nav = navController(activity);
        openLoginScreen(activity);
        // Runs the main looper's queued work so the navigation to the login screen has finished
        // before its destination is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.dest_hilt_login_fragment, nav.getCurrentDestination().getId());

        openEmailForm(activity);
        EditText email = activity.findViewById(R.id.et_email);
        EditText password = activity.findViewById(R.id.et_password);
        email.setText("demo@example.com");

        password.setText("demo4321");
        click(activity.findViewById(R.id.b_sign_in));
        TextInputLayout passwordLayout = activity.findViewById(R.id.til_password);
        // The shop answers asynchronously, so the error is waited for before it is read; the
        // wait's result is not asserted, and the next line fails instead if the error never comes.
        waitUntil(() -> passwordLayout.getError() != null);
        assertEquals("Wrong login or password", String.valueOf(passwordLayout.getError()));
        assertEquals(R.id.dest_hilt_login_fragment, nav.getCurrentDestination().getId());

        // Only the password changes here; the e-mail typed above stays in its field for the second
        // attempt.
        password.setText("demo1234");
        click(activity.findViewById(R.id.b_sign_in));
        waitUntil(() -> nav.getCurrentDestination().getId() != R.id.dest_hilt_login_fragment);
        assertNotEquals(R.id.dest_hilt_login_fragment, nav.getCurrentDestination().getId());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_auth_access_granted), ShadowToast.getTextOfLatestToast());
    }
}
