package ua.com.eldera.shop.ui.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.repository.CartRepository;
import ua.com.eldera.shop.ui.MainActivity;

/** Job 11: a good put in the cart shows on the cart tab with the total the shop priced it at. */
public class CartFragmentTest extends ShopAppTest {

    /** The price part of "<total title> • <price>", digits only. */
    private static String totalDigits(TextView fab) {
        String text = fab.getText().toString();
        return text.substring(text.indexOf('\u2022') + 1).replaceAll("\\D", "");
    }

    @Test
    public void addedGoodShowsOnCartTabWithShopTotal() throws Exception {
        MainActivity activity = launch();

        // the third bottom tab
        activity.findViewById(R.id.bottom_nav_cart).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.screen_cart, navController(activity).getCurrentDestination().getId());

        // offer 1001 of the stand-in's data costs 12999; the buy buttons of the app call this
        CartRepository.Companion.getInstance().add(1001, 1);

        TextView fab = activity.findViewById(R.id.fab_checkout_fixed);
        waitUntil(() -> totalDigits(fab).equals("12999"));
        assertEquals("12999", totalDigits(fab));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue("the cart lists the good", waitUntil(() -> ((CartItemsAdapter) list.getAdapter()).getCurrentList().stream()
                .anyMatch(item -> item instanceof CartItem.OfferCartItem
                        && ((CartItem.OfferCartItem) item).getCartProduct().getOffer().getId() == 1001)));
    }
}
