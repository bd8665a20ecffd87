package ua.com.eldera.shop.ui.orders;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

/** Job 14: the orders screen lists the signed-in user's orders from the shop, newest first. */
@RunWith(AppTestRunner.class)
public class OrdersFragmentTest {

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

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    private static List<Integer> listedOrderIds(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.orders_list);
        List<Integer> ids = new ArrayList<>();
        if (list == null || list.getAdapter() == null) return ids;
        for (Object item : ((OrderListAdapter) list.getAdapter()).getCurrentList()) {
            if (item instanceof OrderListItem.OrderItem) ids.add(((OrderListItem.OrderItem) item).getOrder().getId());
        }
        return ids;
    }

    @Test
    public void listsSignedInUsersOrders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the queue guide (job 26) shows once, over the first list with an order waiting in a queue: seen before here
        app.getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit().putBoolean("show_guide_queue", false).commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_main);

        // sign in as the demo account the way the app does
        nav.navigate(LoginFragment.Companion.createDirections("", "", false, false, 0));
        ShadowLooper.idleMainLooper();
        waitFor(() -> activity.findViewById(R.id.ll_alt_login).getVisibility() == View.VISIBLE);
        click(activity, R.id.b_alt_login);
        click(activity, R.id.b_by_email);
        ((EditText) activity.findViewById(R.id.et_email)).setText("demo@example.com");
        ((EditText) activity.findViewById(R.id.et_password)).setText("demo1234");
        click(activity, R.id.b_sign_in);
        waitFor(() -> nav.getCurrentDestination().getId() != R.id.dest_hilt_login_fragment);

        nav.navigate(OrdersFragment.NavArgs.toDirections(false, null));
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.screen_orders, nav.getCurrentDestination().getId());

        // the demo account's orders in shop-data.json, the stand-in answers newest first
        List<Integer> expected = Arrays.asList(600103, 600102, 600101);
        waitFor(() -> listedOrderIds(activity).equals(expected));
        assertEquals(expected, listedOrderIds(activity));
    }
}
