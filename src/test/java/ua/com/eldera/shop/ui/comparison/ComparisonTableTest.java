package ua.com.eldera.shop.ui.comparison;

import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.comparisons.ComparisonsFragment;
import ua.com.eldera.shop.ui.offer.OfferFragment;

/**
 * Goods added to the comparison from their offer pages show in the comparison list (the More tab's row) as one
 * section of the shop's server; the section opens the table of its goods' characteristics side by side (as the shop's
 * server compares them); removing a good from the table drops its column.
 */
public class ComparisonTableTest extends ShopAppTest {

    @Test
    public void comparedGoodsShowInTheListAndTheirTableAndRemovingAGoodDropsItsColumn() throws Exception {
        MainActivity activity = launch();

        // Offers 1001, 1003 and 1004 of shop-data.json, all in section 11 "Smartphones", differing in their screens.
        for (String title : new String[] {"Nokta X5 6/128GB Black", "Lumo Air 4 128GB", "Lumo Pro 9 256GB"}) {
            openOfferPage(activity, title);
            assertTrue("the offer page shows its bottom bar once the offer is loaded",
                    waitUntil(() -> compareButton(activity) != null && compareButton(activity).isShown()));
            click(compareButton(activity));
        }
        openFromMoreTab(activity, R.string.more_menu_compare_list);
        assertTrue("the comparison list shows the section with the three goods", waitUntil(() -> {
            RecyclerView list = sectionsList(activity);
            if (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() != 1 || list.getChildCount() != 1) return false;
            RecyclerView offers = list.getChildAt(0).findViewById(R.id.offers_list);
            return shows(list, "Smartphones") && offers.getAdapter() != null && offers.getAdapter().getItemCount() == 3;
        }));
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

    /** The comparison list's sections while the list shows, else null. */
    private static RecyclerView sectionsList(MainActivity activity) {
        Fragment screen = currentScreen(activity);
        return screen instanceof ComparisonsFragment && screen.getView() != null ? screen.getView().findViewById(R.id.list) : null;
    }

    /** The characteristics table of the comparison screen, or null while it isn't shown. */
    private static View table(MainActivity activity) {
        Fragment screen = currentScreen(activity);
        if (!(screen instanceof ComparisonFragment) || screen.getView() == null) return null;
        return screen.getView().findViewById(R.id.ll_container);
    }

    /** The compare button of the offer page's bottom bar, or null while no offer page is shown. */
    private static View compareButton(MainActivity activity) {
        Fragment screen = currentScreen(activity);
        if (!(screen instanceof OfferFragment) || screen.getView() == null) return null;
        return screen.getView().findViewById(R.id.offer_v_bottom_bar).findViewById(R.id.image_three);
    }
}
