package ua.com.eldera.shop.ui.offer;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.offer.services.ServicesFragment;
import ua.com.eldera.shop.ui.offer.taball.TabAllFragment;
import ua.com.eldera.shop.ui.offer.taball.TabAllItemsAdapter;

/** Job 6: the services and kits the shop offers with a phone show on its page; a service is chosen there and a kit bought
 * (the cart lists the kit with its goods, priced by the shop). */
public class OfferServicesAndKitsTest extends ShopAppTest {

    private static RecyclerView pageList(MainActivity activity) {
        return findList(innerScreen(activity, TabAllFragment.class), TabAllItemsAdapter.class);
    }

    private static View kitRow(MainActivity activity) {
        return rowShowing(activity.findViewById(R.id.recycler_view), "Phone with earbuds");
    }

    private static MainActivity openPhonesPage() {
        MainActivity activity = launch();
        // Offer 1001 (section 11): the stand-in offers section 11's services and two kits built on it.
        navController(activity).navigate(OfferFragment.Companion.createDirections(null, 1001, -1, null, 0, null, null, null));
        return activity;
    }

    @Test
    public void servicesShowAndTheChosenOneIsSummedUp() throws Exception {
        MainActivity activity = openPhonesPage();
        assertTrue("the page shows the shop's services for the phone",
                waitUntil(() -> rowShowing(pageList(activity), "+12 months of warranty") != null));

        click(rowShowing(pageList(activity), "+12 months of warranty").findViewById(R.id.b_edit));
        assertTrue("the services screen lists the services", waitUntil(() -> currentScreen(activity) instanceof ServicesFragment
                && rowShowing(findList(currentScreen(activity).getView(), RecyclerView.Adapter.class), "Extended warranty") != null));
        View warranty = rowShowing(findList(currentScreen(activity).getView(), RecyclerView.Adapter.class), "Extended warranty");
        ((CheckBox) warranty.findViewById(R.id.checkBox)).setChecked(true);
        click(currentScreen(activity).getView().findViewById(R.id.b_apply));

        String oneService = activity.getResources().getQuantityString(R.plurals.offer_services, 1, 1);
        assertTrue("back on the page, the chosen service (its first option, 999) is summed up",
                waitUntil(() -> currentScreen(activity) instanceof OfferFragment
                        && rowShowing(pageList(activity), oneService) != null
                        && rowShowing(pageList(activity), "999") != null));
    }

    @Test
    public void kitsShowAndOneIsBought() throws Exception {
        MainActivity activity = openPhonesPage();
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
