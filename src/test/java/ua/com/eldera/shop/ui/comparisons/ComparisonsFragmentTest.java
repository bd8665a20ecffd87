package ua.com.eldera.shop.ui.comparisons;

import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.offer.OfferFragment;

/**
 * Job 8: goods added to the comparison from their offer pages show in the comparison list as one
 * section of the shop's server with both goods.
 */
public class ComparisonsFragmentTest extends ShopAppTest {

    @Test
    public void comparedGoodsShowInTheComparisonList() throws Exception {
        MainActivity activity = launch();
        NavController navController = navController(activity);

        // Offers 1001 and 1003 of shop-data.json, both in section 11 "Smartphones".
        for (int offerId : new int[] {1001, 1003}) {
            navController.navigate(OfferFragment.Companion.createDirections(null, offerId, -1, null, 0, null, null, null));
            assertTrue("the offer page shows its bottom bar once the offer is loaded",
                    waitUntil(() -> compareButton(activity) != null && compareButton(activity).isShown()));
            // Clicks are taken again 300 ms after the last one.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            compareButton(activity).performClick();
        }
        navController.navigate(ComparisonsFragment.Companion.toFatMenuDirections());

        assertTrue("the comparison list shows the section with both goods",
                waitUntil(() -> {
                    Fragment screen = currentScreen(activity);
                    if (!(screen instanceof ComparisonsFragment) || screen.getView() == null) return false;
                    RecyclerView list = screen.getView().findViewById(R.id.list);
                    if (list.getAdapter() == null || list.getAdapter().getItemCount() != 1 || list.getChildCount() != 1) return false;
                    RecyclerView offers = list.getChildAt(0).findViewById(R.id.offers_list);
                    return shows(list, "Smartphones") && offers.getAdapter() != null && offers.getAdapter().getItemCount() == 2;
                }));
    }

    /** The compare button of the offer page's bottom bar, or null while no offer page is shown. */
    private static View compareButton(MainActivity activity) {
        Fragment screen = currentScreen(activity);
        if (!(screen instanceof OfferFragment) || screen.getView() == null) return null;
        return screen.getView().findViewById(R.id.offer_v_bottom_bar).findViewById(R.id.image_three);
    }
}
