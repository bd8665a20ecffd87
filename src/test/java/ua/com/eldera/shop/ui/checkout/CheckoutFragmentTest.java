package ua.com.eldera.shop.ui.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import java.util.regex.Pattern;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.order.OrderDetailsAdapter;
import ua.com.eldera.shop.ui.order.OrderFragment;

/**
 * The signed-in user checks out the cart from its shown button; the checkout, the thank-you screen and the order
 * show the order's sum, services included, and the placed order under the shop's number.
 */
public class CheckoutFragmentTest extends ShopAppTest {

    /** The digits of the text view's text. */
    private static String digits(View view) {
        return ((TextView) view).getText().toString().replaceAll("\\D", "");
    }

    @Test
    public void placingOrderReachesThankYou() throws Exception {
        MainActivity activity = launch();
        NavController nav = navController(activity);
        signIn(activity);

        // the phone (12999) bought from its page with its extended warranty (999)
        openOfferPage(activity, "Nokta X5 6/128GB Black");
        buyPhoneWithWarranty(activity);
        assertTrue("the cart's shown checkout button carries the shop's total of the good and its service",
                waitUntil(() -> shownCheckoutButton(activity) != null && digits(shownCheckoutButton(activity)).endsWith("13998")));

        assertTrue("the cart's button opens the checkout", waitUntil(() -> tappedUntilCheckout(activity)));
        RecyclerView orders = activity.findViewById(R.id.rv_checkout_orders);
        View confirm = activity.findViewById(R.id.btn_confirm_order);
        assertTrue("the checkout sums the good and its service (pickup is free)", waitUntil(() -> orders.getAdapter() != null
                && orders.getAdapter().getItemCount() > 0 && confirm.isShown() && confirm.isEnabled()
                && digits(activity.findViewById(R.id.tv_amount)).equals("13998")));

        click(confirm);
        assertTrue("the thank-you screen lists the placed order", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.thanksFragment
                && ((RecyclerView) activity.findViewById(R.id.items_list)).getChildCount() == 1));
        // the placed order's row shows its number and sum, and opens the order of that number as the shop keeps it
        View placed = ((RecyclerView) activity.findViewById(R.id.items_list)).getChildAt(0);
        assertTrue("the thank-you screen shows the order's number", Pattern.compile(Pattern.quote(activity.getString(R.string.moc_order_number, "")) + "\\d+")
                .matcher(((TextView) placed.findViewById(R.id.tv_title)).getText()).find());
        assertEquals("the thank-you screen shows the order's sum", "13998", digits(placed.findViewById(R.id.tv_price)));
        click(placed.findViewById(R.id.cv_background));
        assertTrue("the row opens the shop's order of that number, with the good and the order's sum", waitUntil(() -> currentScreen(activity) instanceof OrderFragment
                && rowShowing(findList(currentScreen(activity).getView(), OrderDetailsAdapter.class), "Nokta X5") != null
                && digits(viewInRows(findList(currentScreen(activity).getView(), OrderDetailsAdapter.class), R.id.tv_total)).equals("13998")));
    }
}
