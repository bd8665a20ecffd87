package ua.com.eldera.shop.ui.comparison;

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
import ua.com.eldera.shop.ui.comparisons.ComparisonsFragment;
import ua.com.eldera.shop.ui.offer.OfferFragment;

/**
 * Job 8: a section of the comparison list opens the table of its goods' characteristics side by side
 * (as the shop's server compares them); removing a good from the table drops its column.
 */
public class ComparisonTableTest extends ShopAppTest {

    @Test
    public void sectionOpensTheTableAndRemovingAGoodDropsItsColumn() throws Exception {
        MainActivity activity = launch();
        NavController navController = navController(activity);

        // Offers 1001, 1003 and 1004 of shop-data.json, all in section 11 "Smartphones", differing in their screens.
        for (int offerId : new int[] {1001, 1003, 1004}) {
            navController.navigate(OfferFragment.Companion.createDirections(null, offerId, -1, null, 0, null, null, null));
            assertTrue("the offer page shows its bottom bar once the offer is loaded",
                    waitUntil(() -> compareButton(activity) != null && compareButton(activity).isShown()));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            compareButton(activity).performClick();
        }
        navController.navigate(ComparisonsFragment.Companion.toFatMenuDirections());
        assertTrue("the comparison list shows the section", waitUntil(() -> sectionsList(activity).getChildCount() == 1));
        click(sectionsList(activity).getChildAt(0));

        assertTrue("the table shows each good's screen side by side",
                waitUntil(() -> table(activity) != null && shows(table(activity), "6.1\" OLED")
                        && shows(table(activity), "6.5\" IPS") && shows(table(activity), "6.7\" OLED")));

        RecyclerView goods = currentScreen(activity).getView().findViewById(R.id.recycler_view);
        assertTrue("the table's header lists the three goods", waitUntil(() -> goods.getAdapter().getItemCount() == 3));
        chooseFromMenu(row(goods, 2).findViewById(R.id.iv_menu), activity.getString(R.string.comparison_remove));

        assertTrue("the removed good's column leaves the table",
                waitUntil(() -> goods.getAdapter().getItemCount() == 2 && table(activity) != null
                        && shows(table(activity), "6.1\" OLED") && !shows(table(activity), "6.7\" OLED")));
    }

    private static RecyclerView sectionsList(MainActivity activity) {
        return currentScreen(activity).getView().findViewById(R.id.list);
    }

    /** The characteristics table of the comparison screen, or null while it isn't shown. */
    private static View table(MainActivity activity) {
        Fragment screen = currentScreen(activity);
        if (!(screen instanceof ComparisonFragment) || screen.getView() == null) return null;
        return screen.getView().findViewById(R.id.ll_container);
    }

    private static View compareButton(MainActivity activity) {
        Fragment screen = currentScreen(activity);
        if (!(screen instanceof OfferFragment) || screen.getView() == null) return null;
        return screen.getView().findViewById(R.id.offer_v_bottom_bar).findViewById(R.id.image_three);
    }
}
