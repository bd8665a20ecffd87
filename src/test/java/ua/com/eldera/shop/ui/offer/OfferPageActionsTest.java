package ua.com.eldera.shop.ui.offer;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.cart.CartItem;
import ua.com.eldera.shop.ui.cart.CartItemsAdapter;

/** Job 6: the offer page's buy button puts the good in the cart the shop prices and opens the cart. */
public class OfferPageActionsTest extends ShopAppTest {

    static boolean cartLists(MainActivity activity, int offerId) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (Object item : ((CartItemsAdapter) list.getAdapter()).getCurrentList()) {
            if (item instanceof CartItem.OfferCartItem
                    && ((CartItem.OfferCartItem) item).getCartProduct().getOffer().getId() == offerId) return true;
        }
        return false;
    }

    @Test
    public void buyButtonPutsTheGoodInTheCartAndOpensIt() throws Exception {
        MainActivity activity = launch();
        navController(activity).navigate(OfferFragment.Companion.createDirections(null, 1001, -1, null, 0, null, null, null));
        assertTrue("the offer page's bar offers to buy the good", waitUntil(() -> currentScreen(activity) instanceof OfferFragment
                && currentScreen(activity).getView().findViewById(R.id.button_one).isShown()));

        currentScreen(activity).getView().findViewById(R.id.button_one).performClick();

        assertTrue("the cart opens and lists the good priced by the shop",
                waitUntil(() -> navController(activity).getCurrentDestination().getId() == R.id.screen_cart
                        && cartLists(activity, 1001)
                        && ((TextView) activity.findViewById(R.id.fab_checkout_fixed)).getText().toString().replaceAll("\\D", "").endsWith("12999")));
    }
}
