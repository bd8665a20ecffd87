package ua.com.eldera.shop.ui.searchresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.model.dto.Offer;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.view.FiltersDrawer;

/**
 * The results of a query show each good's price with its old price, narrow to a producer ticked in the filter
 * drawer and follow the chosen sort as the shop computes them; resetting the filters brings all the results back in that
 * order.
 */
public class SearchResultsFiltersTest extends ShopAppTest {

    @Test
    public void filterAndSortChangeTheResultsAndResetRestoresThem() throws Exception {
        MainActivity activity = launch();
        // "smartphones" finds section 11's goods: 1001 Nokta 12999, 1002 Nokta 15499, 1003 Lumo 9999, 1004 Lumo 24999
        // and 1005 Vesta 4599 out of stock; the shop lists goods in stock first.
        searchFor(activity, "smartphones");
        assertTrue("the shop's results", waitUntil(() -> goods(activity).equals(List.of(1001, 1002, 1003, 1004, 1005))));
        // Lumo Pro 9 (sold by its seller alone) at its price, 24999, marked down from 27999
        View lumo = rowShowing(screen(activity).findViewById(R.id.rv_offers), "Lumo Pro 9");
        assertEquals("24999", shownDigits(lumo, R.id.text_price_main));
        assertEquals("27999", shownDigits(lumo, R.id.text_old_price_main));

        click(screen(activity).findViewById(R.id.ll_filter));
        FiltersDrawer.slide(screen(activity));
        RecyclerView filters = screen(activity).findViewById(R.id.rv_filters);
        assertTrue("the drawer lists the producers", waitUntil(() -> filters.isShown() && FiltersDrawer.valueRow(filters, "producer", "nokta") >= 0));
        click(row(filters, FiltersDrawer.valueRow(filters, "producer", "nokta")));
        assertTrue("Nokta's goods", waitUntil(() -> goods(activity).equals(List.of(1001, 1002))));
        // A tap on the producers' title folds the group and keeps its ticked producer.
        click(row(filters, FiltersDrawer.titleRow(filters, "producer")).findViewById(R.id.ll_background));
        assertTrue("the producers folded", waitUntil(() -> FiltersDrawer.valueRow(filters, "producer", "lumo") < 0));
        assertEquals(List.of(1001, 1002), goods(activity));

        click(screen(activity).findViewById(R.id.ll_sort));
        FiltersDrawer.slide(screen(activity));
        assertTrue("the drawer lists the sorts", waitUntil(() -> screen(activity).findViewById(R.id.radio_group).isShown()
                && shows(screen(activity).findViewById(R.id.radio_group), "Expensive first")));
        click(FiltersDrawer.sort(screen(activity), "Expensive first"));
        assertTrue("Nokta's goods, expensive first", waitUntil(() -> goods(activity).equals(List.of(1002, 1001))));

        click(screen(activity).findViewById(R.id.ll_filter));
        FiltersDrawer.slide(screen(activity));
        assertTrue("the drawer shows its reset", waitUntil(() -> screen(activity).findViewById(R.id.b_reset).isShown()));
        click(screen(activity).findViewById(R.id.b_reset));
        assertTrue("reset: all the results, expensive first",
                waitUntil(() -> goods(activity).equals(List.of(1004, 1002, 1001, 1003, 1005))));
    }

    private static View screen(MainActivity activity) {
        Fragment screen = currentScreen(activity);
        return screen instanceof SearchResultsFragment ? screen.getView() : null;
    }

    /** The ids of the goods the results list. */
    private static List<Integer> goods(MainActivity activity) {
        return listedOffers(screen(activity).findViewById(R.id.rv_offers)).stream().map(Offer::getId).collect(Collectors.toList());
    }
}
