package ua.com.eldera.shop.ui.bonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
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
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.stubs.server.ShopServer;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.login.LoginFragment;

/** Job 18: a signed-in user's bonus screen shows the balance of the shop's bonus account. */
@RunWith(AppTestRunner.class)
public class BonusBalanceTest {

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

    @Test
    public void signedInUserSeesBonusBalance() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_main);

        // Signed in as the app does it by default: the login screen, by e-mail.
        nav.navigate(LoginFragment.Companion.createDirections("", "", false, false, 0));
        waitFor(() -> activity.findViewById(R.id.ll_alt_login).getVisibility() == View.VISIBLE);
        click(activity, R.id.b_alt_login);
        click(activity, R.id.b_by_email);
        waitFor(() -> activity.findViewById(R.id.ll_by_email).getVisibility() == View.VISIBLE);
        ((EditText) activity.findViewById(R.id.et_email)).setText("demo@example.com");
        ((EditText) activity.findViewById(R.id.et_password)).setText("demo1234");
        click(activity, R.id.b_sign_in);
        waitFor(() -> nav.getCurrentDestination().getId() != R.id.dest_hilt_login_fragment);

        nav.navigate(BonusFragment.Companion.actionWithUtmTags(null));
        View root = activity.getWindow().getDecorView();
        waitFor(() -> balance(root) != null);
        assertEquals(150, balance(root).getActive());
    }

    private static BalanceItem balance(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof BonusAdapter) {
            for (Object item : ((BonusAdapter) ((RecyclerView) view).getAdapter()).getCurrentList()) {
                if (item instanceof BalanceItem) return (BalanceItem) item;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BalanceItem found = balance(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !holds(condition); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A condition on views that are not there yet is false. */
    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (NullPointerException e) {
            return false;
        }
    }
}
