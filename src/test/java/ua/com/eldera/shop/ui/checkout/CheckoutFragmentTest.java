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
import ua.com.eldera.shop.repository.CartRepository;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.cart.CartItem;
import ua.com.eldera.shop.ui.cart.CartItemsAdapter;
import ua.com.eldera.shop.ui.order.OrderDetailsAdapter;
import ua.com.eldera.shop.ui.order.OrderFragment;

/** Job 12: the signed-in user checks out the cart; the thank-you screen shows the placed order under the shop's number. */
public class CheckoutFragmentTest extends ShopAppTest {

    @Test
    public void placingOrderReachesThankYou() throws Exception {
        MainActivity activity = launch();
        NavController nav = navController(activity);
        signIn(activity);

        click(activity.findViewById(R.id.bottom_nav_cart));
        CartRepository.Companion.getInstance().add(1001, 1);
        TextView fab = activity.findViewById(R.id.fab_checkout_fixed);
        RecyclerView cartList = activity.findViewById(R.id.recycler_view);
        assertTrue("the cart shows the good at the shop's total", waitUntil(() -> fab.getText().toString().replaceAll("\\D", "").endsWith("12999")
                && ((CartItemsAdapter) cartList.getAdapter()).getCurrentList().stream()
                        .anyMatch(item -> item instanceof CartItem.OfferCartItem)));

        assertTrue("the cart's button opens the checkout", waitUntil(() -> tappedUntilCheckout(activity)));
        RecyclerView orders = activity.findViewById(R.id.rv_checkout_orders);
        waitUntil(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() > 0);
        View confirm = activity.findViewById(R.id.btn_confirm_order);
        waitUntil(() -> confirm.isShown() && confirm.isEnabled());

        confirm.performClick();
        waitUntil(() -> nav.getCurrentDestination().getId() == R.id.thanksFragment);
        assertEquals(R.id.thanksFragment, nav.getCurrentDestination().getId());
        // the placed order's row shows its number, and opens the order of that number as the shop keeps it
        assertTrue(waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.items_list)).getChildCount() == 1));
        View placed = ((RecyclerView) activity.findViewById(R.id.items_list)).getChildAt(0);
        assertTrue("the thank-you screen shows the order's number", Pattern.compile(Pattern.quote(activity.getString(R.string.moc_order_number, "")) + "\\d+")
                .matcher(((TextView) placed.findViewById(R.id.tv_title)).getText()).find());
        click(placed.findViewById(R.id.cv_background));
        assertTrue("the row opens the shop's order of that number, with the good", waitUntil(() -> currentScreen(activity) instanceof OrderFragment
                && rowShowing(findList(currentScreen(activity).getView(), OrderDetailsAdapter.class), "Nokta X5") != null));
    }
}
