package ua.com.eldera.shop.ui.online_payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import java.net.HttpURLConnection;
import java.net.URL;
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
import ua.com.eldera.shop.repository.CartRepository;
import ua.com.eldera.shop.stubs.server.ShopServer;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.cart.CartItem;
import ua.com.eldera.shop.ui.cart.CartItemsAdapter;
import ua.com.eldera.shop.ui.login.LoginFragment;
import ua.com.eldera.shop.ui.view.PaymentItemView;

/** Job 13: an order placed with online card payment opens the payment page; the card service answers unpaid and the app returns to the order. */
@RunWith(AppTestRunner.class)
public class OnlinePaymentFragmentTest {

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

    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    /** The radio button of the payment row titled [title]. */
    private static CompoundButton findChoice(View view, String title) {
        if (view instanceof PaymentItemView) {
            TextView detail = view.findViewById(R.id.text_detail);
            return title.contentEquals(detail.getText()) ? view.findViewById(R.id.radio_save_card) : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CompoundButton found = findChoice(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void cardPaymentAnsweredUnpaidReturnsToOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_main);

        nav.navigate(LoginFragment.Companion.createDirections("", "", false, false, 0));
        ShadowLooper.idleMainLooper();
        waitFor(() -> activity.findViewById(R.id.ll_alt_login).getVisibility() == View.VISIBLE);
        click(activity.findViewById(R.id.b_alt_login));
        click(activity.findViewById(R.id.b_by_email));
        ((EditText) activity.findViewById(R.id.et_email)).setText("demo@example.com");
        ((EditText) activity.findViewById(R.id.et_password)).setText("demo1234");
        click(activity.findViewById(R.id.b_sign_in));
        waitFor(() -> nav.getCurrentDestination().getId() != R.id.dest_hilt_login_fragment);

        click(activity.findViewById(R.id.bottom_nav_cart));
        CartRepository.Companion.getInstance().add(1001, 1);
        RecyclerView cartList = activity.findViewById(R.id.recycler_view);
        waitFor(() -> ((CartItemsAdapter) cartList.getAdapter()).getCurrentList().stream()
                .anyMatch(item -> item instanceof CartItem.OfferCartItem));
        click(activity.findViewById(R.id.fab_checkout_fixed));
        RecyclerView orders = activity.findViewById(R.id.rv_checkout_orders);
        waitFor(() -> orders != null && orders.getChildCount() > 0);

        // the order's payment: "Card online"
        click(orders.getChildAt(0).findViewById(R.id.b_payment_choose));
        waitFor(() -> findChoice(activity.getWindow().getDecorView(), "Card online") != null);
        click(findChoice(activity.getWindow().getDecorView(), "Card online"));
        click(activity.findViewById(R.id.b_select));
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.dest_checkout_fragment);
        click(activity.findViewById(R.id.btn_confirm_order));

        // the thank-you screen opens the order's payment page
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.onlinePaymentFragment);
        assertEquals(R.id.onlinePaymentFragment, nav.getCurrentDestination().getId());
        WebView page = activity.findViewById(R.id.web_view);
        String payUrl = shadowOf(page).getLastLoadedUrl();
        assertTrue(payUrl, payUrl.startsWith(server.baseUrl() + "pay/"));

        // the card service answers unpaid: it sends the page on to the shop's end page, as the WebView follows it
        HttpURLConnection pay = (HttpURLConnection) new URL(payUrl).openConnection();
        pay.setInstanceFollowRedirects(false);
        assertEquals(302, pay.getResponseCode());
        String endPage = pay.getHeaderField("Location");
        shadowOf(page).getWebViewClient().onPageStarted(page, endPage, null);
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.thanksFragment);
        assertEquals(R.id.thanksFragment, nav.getCurrentDestination().getId());
        waitFor(() -> activity.findViewById(R.id.items_list) != null
                && ((RecyclerView) activity.findViewById(R.id.items_list)).getChildCount() > 0);
        RecyclerView placed = activity.findViewById(R.id.items_list);
        TextView status = placed.getChildAt(0).findViewById(R.id.tv_status);
        assertEquals(app.getString(R.string.order_not_paid), status.getText().toString());
    }
}
