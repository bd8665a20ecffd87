/*
 * Drives sign-in for a phone the test server knows, as a user would: it opens the login screen,
 * types the number, continues to the code step, asks for an SMS code, then enters a wrong code
 * before the real one. The real code is read back from the shared test server, so the wrong code
 * can be picked to differ from it. Each step waits on a shown view or the navigation destination
 * before acting, because the screens update asynchronously.
 */
package ua.com.eldera.shop.ui.login.login_by_phone;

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

/** The phone code step: a known phone gets an SMS code; a wrong code shows the shop's error, the right one signs in. */
public class LoginByPhoneFragmentTest extends ShopAppTest {

    @Test
    public void knownPhoneSignsInByCodeAndWrongCodeIsRefused() throws Exception {
        MainActivity activity = launch();
        NavController nav = navController(activity);
        openLoginScreen(activity);
        assertTrue("the phone form shows", waitUntil(() -> activity.findViewById(R.id.ll_by_phone).getVisibility() == View.VISIBLE));
        awaitIdleLoginForm(activity, R.id.ll_by_phone);
        ((EditText) activity.findViewById(R.id.et_phone)).setText("+380501234567");
        click(activity.findViewById(R.id.b_phone_continue));
        assertTrue("a known phone goes on to the code step",
                waitUntil(() -> nav.getCurrentDestination().getId() == R.id.loginByPhoneFragment));

        assertTrue(waitUntil(() -> activity.findViewById(R.id.b_enter_by_sms).isShown()));
        click(activity.findViewById(R.id.b_enter_by_sms));
        assertTrue("the code form shows", waitUntil(() -> activity.findViewById(R.id.ll_confirm_sms).isShown()));
        // The code is looked up by the digits of the typed number, without the plus sign.
        String code = server.lastSmsCode("380501234567");
        EditText codeField = activity.findViewById(R.id.et_sms_code);
        TextInputLayout codeLayout = activity.findViewById(R.id.til_sms_code);
        // Picks a code that cannot match: a real "0000" gets "1111", and any other code, say
        // "4821", gets "0000".
        codeField.setText(code.equals("0000") ? "1111" : "0000");
        click(activity.findViewById(R.id.b_sms_confirm_code));
        assertTrue("a wrong code is refused", waitUntil(() -> codeLayout.getError() != null));
        assertEquals("The code is wrong", String.valueOf(codeLayout.getError()));
        // A refused code keeps the user on the code step.
        assertEquals(R.id.loginByPhoneFragment, nav.getCurrentDestination().getId());

        codeField.setText(code);
        click(activity.findViewById(R.id.b_sms_confirm_code));
        // Success means leaving both the code step and the login screen, whatever screen comes
        // next.
        assertTrue("the right code signs in and closes the sign-in screens", waitUntil(() ->
                nav.getCurrentDestination().getId() != R.id.loginByPhoneFragment
                        && nav.getCurrentDestination().getId() != R.id.dest_hilt_login_fragment));
        // The toast is compared with the string resource, so the check follows the app's current
        // language.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_signed_in), ShadowToast.getTextOfLatestToast());
    }
}
