package ua.com.eldera.shop.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import java.net.HttpURLConnection;
import java.net.URL;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.orders.OrdersFragment;

/** An unpaid order is paid again from its page: the shop's payment page opens, the card service answers unpaid and the order stays unpaid. */
public class OrderRepayTest extends ShopAppTest {

    @Test
    public void unpaidOrderPaidAgainOpensPaymentPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the queue guide shows once over the first list with an order waiting in a queue: seen before here
        app.getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit().putBoolean("show_guide_queue", false).commit();
        MainActivity activity = launch();
        NavController nav = navController(activity);
        signIn(activity);
        // the demo account's order 600103 of the stand-in's data: paid by card online, not paid yet
        openFromMoreTab(activity, R.string.more_menu_my_orders);
        assertTrue(waitUntil(() -> currentScreen(activity) instanceof OrdersFragment
                && OrderFragmentTest.positionOf(activity.findViewById(R.id.orders_list), 600103) >= 0));
        RecyclerView orders = activity.findViewById(R.id.orders_list);
        click(row(orders, OrderFragmentTest.positionOf(orders, 600103)));
        String notPaid = "Not paid";
        assertTrue("the order's page offers to pay", waitUntil(() -> currentScreen(activity) instanceof OrderFragment
                && rowShowing(findList(currentScreen(activity).getView(), OrderDetailsAdapter.class), notPaid) != null));
        View payment = rowShowing(findList(currentScreen(activity).getView(), OrderDetailsAdapter.class), notPaid);
        assertEquals(View.VISIBLE, payment.findViewById(R.id.tv_pay).getVisibility());
        click(payment.findViewById(R.id.tv_pay));

        assertTrue("the payment page opens", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.onlinePaymentFragment));
        assertTrue(waitUntil(() -> shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl() != null));
        WebView page = activity.findViewById(R.id.web_view);
        String payUrl = shadowOf(page).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "pay/600103/", payUrl);

        // the card service answers unpaid: the page goes on to the shop's end page, and the app comes back to the order
        HttpURLConnection pay = (HttpURLConnection) new URL(payUrl).openConnection();
        pay.setInstanceFollowRedirects(false);
        assertEquals(302, pay.getResponseCode());
        shadowOf(page).getWebViewClient().onPageStarted(page, pay.getHeaderField("Location"), null);
        assertTrue("back on the order, still unpaid", waitUntil(() -> currentScreen(activity) instanceof OrderFragment
                && rowShowing(findList(currentScreen(activity).getView(), OrderDetailsAdapter.class), notPaid) != null));
    }
}
