package ua.com.eldera.shop.ui.online_payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import java.net.HttpURLConnection;
import java.net.URL;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.checkout.CheckoutAppTest;

/** An order placed with online card payment opens the payment page; the card service answers unpaid and the app returns to the order. */
public class OnlinePaymentFragmentTest extends CheckoutAppTest {

    @Test
    public void cardPaymentAnsweredUnpaidReturnsToOrder() throws Exception {
        MainActivity activity = checkoutAsDemoUser("Nokta X5 6/128GB Black");
        NavController nav = navController(activity);

        // the order's payment: "Card online"
        confirmOrderPaidBy(activity, "Card online");

        // the thank-you screen opens the order's payment page
        waitUntil(() -> nav.getCurrentDestination().getId() == R.id.onlinePaymentFragment);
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
        waitUntil(() -> nav.getCurrentDestination().getId() == R.id.thanksFragment);
        assertEquals(R.id.thanksFragment, nav.getCurrentDestination().getId());
        waitUntil(() -> activity.findViewById(R.id.items_list) != null
                && ((RecyclerView) activity.findViewById(R.id.items_list)).getChildCount() > 0);
        RecyclerView placed = activity.findViewById(R.id.items_list);
        TextView status = placed.getChildAt(0).findViewById(R.id.tv_status);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.order_not_paid), status.getText().toString());
    }
}
