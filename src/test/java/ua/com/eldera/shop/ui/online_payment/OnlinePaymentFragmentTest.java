package ua.com.eldera.shop.ui.online_payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import java.net.HttpURLConnection;
import java.net.URL;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.repository.CartRepository;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.cart.CartItem;
import ua.com.eldera.shop.ui.cart.CartItemsAdapter;
import ua.com.eldera.shop.ui.view.PaymentItemView;

/** Job 13: an order placed with online card payment opens the payment page; the card service answers unpaid and the app returns to the order. */
public class OnlinePaymentFragmentTest extends ShopAppTest {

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
        MainActivity activity = launch();
        NavController nav = navController(activity);
        signIn(activity);

        click(activity.findViewById(R.id.bottom_nav_cart));
        CartRepository.Companion.getInstance().add(1001, 1);
        RecyclerView cartList = activity.findViewById(R.id.recycler_view);
        waitUntil(() -> ((CartItemsAdapter) cartList.getAdapter()).getCurrentList().stream()
                .anyMatch(item -> item instanceof CartItem.OfferCartItem));
        waitUntil(() -> tappedUntilCheckout(activity) && ((RecyclerView) activity.findViewById(R.id.rv_checkout_orders)).getChildCount() > 0);
        RecyclerView orders = activity.findViewById(R.id.rv_checkout_orders);

        // the order's payment: "Card online"
        click(orders.getChildAt(0).findViewById(R.id.b_payment_choose));
        waitUntil(() -> findChoice(activity.getWindow().getDecorView(), "Card online") != null);
        click(findChoice(activity.getWindow().getDecorView(), "Card online"));
        click(activity.findViewById(R.id.b_select));
        waitUntil(() -> nav.getCurrentDestination().getId() == R.id.dest_checkout_fragment);
        click(activity.findViewById(R.id.btn_confirm_order));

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
