package ua.com.eldera.shop.ui.profile;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import ua.com.eldera.shop.AppTestRunner;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.stubs.server.ShopServer;
import ua.com.eldera.shop.ui.MainActivity;

/** Job 17: the profile asks a guest to sign in, then shows the signed-in user's personal data from the shop. */
@RunWith(AppTestRunner.class)
public class ProfileFragmentTest {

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
    public void guestSignsInAndSeesPersonalData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_main);
        nav.navigate(ProfileFragment.Companion.getDirections());
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.dest_hilt_login_fragment);
        assertEquals(R.id.dest_hilt_login_fragment, nav.getCurrentDestination().getId());

        waitFor(() -> activity.findViewById(R.id.ll_alt_login).getVisibility() == View.VISIBLE);
        click(activity, R.id.b_alt_login);
        click(activity, R.id.b_by_email);
        ((EditText) activity.findViewById(R.id.et_email)).setText("demo@example.com");
        ((EditText) activity.findViewById(R.id.et_password)).setText("demo1234");
        click(activity, R.id.b_sign_in);
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.screen_profile && activity.findViewById(R.id.tv_full_name) != null);
        assertEquals(R.id.screen_profile, nav.getCurrentDestination().getId());

        assertEquals("User Demo", ((TextView) activity.findViewById(R.id.tv_full_name)).getText().toString());
        assertEquals("+380 50 123-45-67", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());
    }
}
