package ua.com.eldera.shop.ui.discountsection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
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
 * Job 3: a promotion's "Show more goods" opens its section's goods; the side panel's Categories lists the promotion's
 * sections with their goods' count, and choosing one leaves that section's goods.
 */
public class DiscountSectionPanelTest extends ShopAppTest {

    @Test
    public void categoriesListThePromotionsSectionsAndOneLeavesItsGoods() throws Exception {
        MainActivity activity = launch();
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

    private static RecyclerView goodsList(MainActivity activity) {
        return currentScreen(activity).getView().findViewById(R.id.rv_list);
    }

    private static List<Integer> goods(MainActivity activity) {
        return listedOffers(goodsList(activity)).stream().map(Offer::getId).collect(Collectors.toList());
    }
}
