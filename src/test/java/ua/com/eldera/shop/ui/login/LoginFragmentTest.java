package ua.com.eldera.shop.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import com.google.android.material.textfield.TextInputLayout;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import ua.com.eldera.shop.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.stubs.server.ShopServer;
import ua.com.eldera.shop.ui.MainActivity;

/** Job 16: e-mail and password sign in against the shop; a wrong password shows the shop's error. */
@RunWith(AppTestRunner.class)
public class LoginFragmentTest {

    private static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ShopServer.start(0);
        System.setProperty("shop.api.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /** Clicks and lets the app's click debounce (300 ms) pass. */
    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    @Test
    public void wrongPasswordShowsErrorAndRightOneSignsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_main);
        nav.navigate(LoginFragment.Companion.createDirections("", "", false, false, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.dest_hilt_login_fragment, nav.getCurrentDestination().getId());

        waitFor(() -> activity.findViewById(R.id.ll_alt_login).getVisibility() == View.VISIBLE);
        click(activity, R.id.b_alt_login);
        click(activity, R.id.b_by_email);
        waitFor(() -> activity.findViewById(R.id.ll_by_email).getVisibility() == View.VISIBLE);
        EditText email = activity.findViewById(R.id.et_email);
        EditText password = activity.findViewById(R.id.et_password);
        email.setText("demo@example.com");

        password.setText("demo4321");
        click(activity, R.id.b_sign_in);
        TextInputLayout passwordLayout = activity.findViewById(R.id.til_password);
        waitFor(() -> passwordLayout.getError() != null);
        assertEquals("Wrong login or password", String.valueOf(passwordLayout.getError()));
        assertEquals(R.id.dest_hilt_login_fragment, nav.getCurrentDestination().getId());

        password.setText("demo1234");
        click(activity, R.id.b_sign_in);
        waitFor(() -> nav.getCurrentDestination().getId() != R.id.dest_hilt_login_fragment);
        assertNotEquals(R.id.dest_hilt_login_fragment, nav.getCurrentDestination().getId());
        assertEquals(app.getString(R.string.message_auth_access_granted), ShadowToast.getTextOfLatestToast());
    }
}
