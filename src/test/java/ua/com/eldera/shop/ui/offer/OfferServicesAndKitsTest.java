package ua.com.eldera.shop.ui.offer;

import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.offer.taball.TabAllFragment;
import ua.com.eldera.shop.ui.offer.taball.TabAllItemsAdapter;

/** The kits the shop offers with a phone show on its page and one is bought (the cart lists the kit with its goods,
 * priced by the shop); choosing a service on the page is CartFragmentTest's path. */
public class OfferServicesAndKitsTest extends ShopAppTest {

    private static RecyclerView pageList(MainActivity activity) {
        return findList(innerScreen(activity, TabAllFragment.class), TabAllItemsAdapter.class);
    }

    private static View kitRow(MainActivity activity) {
        return rowShowing(activity.findViewById(R.id.recycler_view), "Phone with earbuds");
    }


    @Test
    public void kitsShowAndOneIsBought() throws Exception {
        MainActivity activity = launch();
        // Offer 1001 (section 11): the stand-in offers section 11's services and two kits built on it.
        openOfferPage(activity, "Nokta X5 6/128GB Black");
        assertTrue("the page shows the kits built on the phone",
                waitUntil(() -> rowShowing(pageList(activity), "Phone with earbuds") != null
                        && shows(rowShowing(pageList(activity), "Phone with earbuds"), "Nokta Sound ANC")));

        click(rowShowing(pageList(activity), "Phone with earbuds").findViewById(R.id.b_buy));

        // The kit: the phone (12999) and the earbuds (4299).
        assertTrue("the kit's buy opens the cart listing the kit with its goods and total", waitUntil(() ->
                navController(activity).getCurrentDestination().getId() == R.id.screen_cart
                        && shows(kitRow(activity), "Nokta X5") && shows(kitRow(activity), "Nokta Sound ANC")
                        && shows(kitRow(activity).findViewById(R.id.h), "17 298")));
    }
}
