/*
 * Runs sign-up for a phone the test server does not know. Continuing from the phone form leads to
 * the sign-up screen rather than the code step, and the register button asks the server for an SMS
 * code. The code form then takes a wrong code, followed by the real one read back from the server.
 * Each step waits on a shown view or the navigation destination before going on.
 */
package ua.com.eldera.shop.ui.login.login_registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import androidx.navigation.NavController;
import com.google.android.material.textfield.TextInputLayout;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;

/** Sign-up: a new phone registers with the SMS code the shop sends; a wrong code is refused with the shop's error. */
public class LoginRegistrationFragmentTest extends ShopAppTest {

    @Test
    public void newPhoneSignsUpWithCode() throws Exception {
        MainActivity activity = launch();
        NavController nav = navController(activity);
        openLoginScreen(activity);
        assertTrue("the phone form shows", waitUntil(() -> activity.findViewById(R.id.ll_by_phone).getVisibility() == View.VISIBLE));
        awaitIdleLoginForm(activity, R.id.ll_by_phone);
        ((EditText) activity.findViewById(R.id.et_phone)).setText("+380671112233");
        click(activity.findViewById(R.id.b_phone_continue));
        // An unknown number lands on logInFragment, the sign-up destination, not on the phone code
        // step.
        assertTrue("a new phone goes on to sign-up",
                waitUntil(() -> nav.getCurrentDestination().getId() == R.id.logInFragment));

        assertTrue(waitUntil(() -> activity.findViewById(R.id.b_register).isShown()));
        click(activity.findViewById(R.id.b_register));
        assertTrue("the shop sends a code", waitUntil(() -> activity.findViewById(R.id.ll_confirm_sms).isShown()));
        String code = server.lastSmsCode("380671112233");
        // The sign-up code form has its own field and layout ids, unlike the code step of sign-in
        // by phone.
        EditText codeField = activity.findViewById(R.id.et_code);
        TextInputLayout codeLayout = activity.findViewById(R.id.til_code);
        // The same choice as in sign-in: a real "0000" gets "1111", and any other code, say
        // "7302", gets "0000", so the first try always fails.
        codeField.setText(code.equals("0000") ? "1111" : "0000");
        click(activity.findViewById(R.id.b_confirm_code));
        assertTrue("a wrong code is refused", waitUntil(() -> codeLayout.getError() != null));
        assertEquals("The code is wrong", String.valueOf(codeLayout.getError()));

        codeField.setText(code);
        click(activity.findViewById(R.id.b_confirm_code));
        // Done once neither the sign-up screen nor the login screen is current.
        assertTrue("the right code makes the account and closes the sign-in screens", waitUntil(() ->
                nav.getCurrentDestination().getId() != R.id.logInFragment
                        && nav.getCurrentDestination().getId() != R.id.dest_hilt_login_fragment));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_successfull), ShadowToast.getTextOfLatestToast());
    }
}
