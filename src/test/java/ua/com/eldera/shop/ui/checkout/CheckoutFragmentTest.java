package ua.com.eldera.shop.ui.checkout;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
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
import ua.com.eldera.shop.repository.CartRepository;
import ua.com.eldera.shop.stubs.server.ShopServer;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.cart.CartItem;
import ua.com.eldera.shop.ui.cart.CartItemsAdapter;
import ua.com.eldera.shop.ui.login.LoginFragment;

/** Job 12: the signed-in user checks out the cart and the placed order reaches the thank-you screen. */
@RunWith(AppTestRunner.class)
public class CheckoutFragmentTest {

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

    @Test
    public void placingOrderReachesThankYou() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_main);

        nav.navigate(LoginFragment.Companion.createDirections("", "", false, false, 0));
        ShadowLooper.idleMainLooper();
        waitFor(() -> activity.findViewById(R.id.ll_alt_login).getVisibility() == View.VISIBLE);
        click(activity, R.id.b_alt_login);
        click(activity, R.id.b_by_email);
        ((EditText) activity.findViewById(R.id.et_email)).setText("demo@example.com");
        ((EditText) activity.findViewById(R.id.et_password)).setText("demo1234");
        click(activity, R.id.b_sign_in);
        waitFor(() -> nav.getCurrentDestination().getId() != R.id.dest_hilt_login_fragment);

        click(activity, R.id.bottom_nav_cart);
        CartRepository.Companion.getInstance().add(1001, 1);
        TextView fab = activity.findViewById(R.id.fab_checkout_fixed);
        RecyclerView cartList = activity.findViewById(R.id.recycler_view);
        waitFor(() -> fab.getText().toString().replaceAll("\\D", "").endsWith("12999")
                && ((CartItemsAdapter) cartList.getAdapter()).getCurrentList().stream()
                        .anyMatch(item -> item instanceof CartItem.OfferCartItem));

        click(activity, R.id.fab_checkout_fixed);
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.dest_checkout_fragment);
        assertEquals(R.id.dest_checkout_fragment, nav.getCurrentDestination().getId());
        RecyclerView orders = activity.findViewById(R.id.rv_checkout_orders);
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() > 0);
        View confirm = activity.findViewById(R.id.btn_confirm_order);
        waitFor(() -> confirm.isShown() && confirm.isEnabled());

        confirm.performClick();
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.thanksFragment);
        assertEquals(R.id.thanksFragment, nav.getCurrentDestination().getId());
    }
}
