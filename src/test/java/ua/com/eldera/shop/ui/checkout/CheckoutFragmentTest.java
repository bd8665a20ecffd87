package ua.com.eldera.shop.ui.checkout;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.repository.CartRepository;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.cart.CartItem;
import ua.com.eldera.shop.ui.cart.CartItemsAdapter;

/** Job 12: the signed-in user checks out the cart and the placed order reaches the thank-you screen. */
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
        waitUntil(() -> fab.getText().toString().replaceAll("\\D", "").endsWith("12999")
                && ((CartItemsAdapter) cartList.getAdapter()).getCurrentList().stream()
                        .anyMatch(item -> item instanceof CartItem.OfferCartItem));

        click(activity.findViewById(R.id.fab_checkout_fixed));
        waitUntil(() -> nav.getCurrentDestination().getId() == R.id.dest_checkout_fragment);
        assertEquals(R.id.dest_checkout_fragment, nav.getCurrentDestination().getId());
        RecyclerView orders = activity.findViewById(R.id.rv_checkout_orders);
        waitUntil(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() > 0);
        View confirm = activity.findViewById(R.id.btn_confirm_order);
        waitUntil(() -> confirm.isShown() && confirm.isEnabled());

        confirm.performClick();
        waitUntil(() -> nav.getCurrentDestination().getId() == R.id.thanksFragment);
        assertEquals(R.id.thanksFragment, nav.getCurrentDestination().getId());
    }
}
