package ua.com.eldera.shop.ui.discountsection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.model.dto.Offer;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.discount.DiscountFragment;
import ua.com.eldera.shop.ui.discount_section.DiscountSectionFragment;
import ua.com.eldera.shop.ui.view.FiltersDrawer;

/**
 * A promotion's "Show more goods" opens its section's goods; the side panel's Categories lists the promotion's
 * sections with their goods' count, and choosing one leaves that section's goods; its Filters' Price narrows the goods
 * to a range.
 */
public class DiscountSectionPanelTest extends ShopAppTest {

    @Test
    public void categoriesListThePromotionsSectionsAndOneLeavesItsGoods() throws Exception {
        MainActivity activity = launch();
        openThePromotionsSmartphones(activity);

        View screen = currentScreen(activity).getView();
        click(screen.findViewById(R.id.ll_sections));
        FiltersDrawer.slide(screen);
        RecyclerView sections = screen.findViewById(R.id.rv_sections);
        assertTrue("the panel lists the promotion's sections with their goods' count", waitUntil(() -> sections.isShown()
                && rowShowing(sections, "Smartphones (3)") != null && rowShowing(sections, "Laptops (2)") != null));
        assertFalse("and doesn't say that nothing is found", screen.findViewById(R.id.ll_empty).isShown());
        click(rowShowing(sections, "Laptops (2)"));
        assertTrue("only the promotion's laptops are left", waitUntil(() -> goods(activity).equals(List.of(1101, 1103))));
    }

    /** The panel's Price opens to its range; a range typed and applied leaves the goods priced within it. */
    @Test
    public void aPriceRangeNarrowsTheGoods() throws Exception {
        MainActivity activity = launch();
        openThePromotionsSmartphones(activity);

        View screen = currentScreen(activity).getView();
        click(screen.findViewById(R.id.ll_filter));
        FiltersDrawer.slide(screen);
        RecyclerView filters = screen.findViewById(R.id.rv_filters);
        assertTrue("the panel lists Price", waitUntil(() -> filters.isShown() && rowShowing(filters, "Price") != null));
        click(rowShowing(filters, "Price"));
        assertTrue("Price opens to its range", waitUntil(() -> viewInRows(filters, R.id.min_input) != null));
        // the range is chosen once the typing pauses; the panel then offers to apply it, and to close
        ((EditText) viewInRows(filters, R.id.min_input)).setText("10000");
        ((EditText) viewInRows(filters, R.id.max_input)).setText("20000");
        View apply = screen.findViewById(R.id.secondary_button);
        assertTrue(waitUntil(() -> shows(apply, activity.getString(R.string.apply_filters))));
        assertTrue(shows(screen.findViewById(R.id.b_apply), activity.getString(R.string.close)));
        click(apply);
        // 1001 at 12999; 1003 at 9999 and 1004 at 24999 are left out
        assertTrue("the smartphones from 10000 to 20000", waitUntil(() -> goods(activity).equals(List.of(1001))));
        assertTrue("the bar says that filters are applied",
                shows(screen.findViewById(R.id.title_text), activity.getString(R.string.discount_section_title_text_2)));
    }

    /** More → top promotions → the first one's "Show more goods": the promotion's smartphones. */
    private static void openThePromotionsSmartphones(MainActivity activity) throws InterruptedException {
        openFromMoreTab(activity, R.string.more_menu_top_promotion);
        assertTrue("top promotions listed", waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter().getItemCount() == 2));
        // the first is the stand-in's "spring-sale": goods 1001, 1003, 1004 (smartphones), 1101, 1103 (laptops)
        click(row(activity.findViewById(R.id.recycler), 0));
        String more = activity.getString(R.string.discount_more_offers);
        assertTrue("the promotion's page offers more of its smartphones", waitUntil(() -> currentScreen(activity) instanceof DiscountFragment
                && rowShowing(goodsList(activity), more) != null));
        click(rowShowing(goodsList(activity), more));
        assertTrue("the smartphones of the promotion", waitUntil(() -> currentScreen(activity) instanceof DiscountSectionFragment
                && goods(activity).equals(List.of(1001, 1003, 1004))));
    }

    private static RecyclerView goodsList(MainActivity activity) {
        return currentScreen(activity).getView().findViewById(R.id.rv_list);
    }

    private static List<Integer> goods(MainActivity activity) {
        return listedOffers(goodsList(activity)).stream().map(Offer::getId).collect(Collectors.toList());
    }
}
