/*
 * Drives the app through the More tab into top promotions, then into a promotion's discount page
 * and one section page of it. The checks compare offer ids and section titles read from the page
 * adapter's current list. A second test hands a view intent for a promotion link to the running
 * activity and expects the top promotions screen. The helpers build on each other: list finds a
 * RecyclerView by id in the whole activity, adapter casts the rv_list one to DiscountItemsAdapter,
 * and offerIds keeps that adapter's OfferItem entries in order.
 */
package ua.com.eldera.shop.ui.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.base.adapter.OfferItem;
import ua.com.eldera.shop.ui.discount_section.DiscountSectionFragment;
import ua.com.eldera.shop.ui.discounts.DiscountsFragment;

/**
 * The top promotions list opens a promotion's discount page with its goods grouped by section, and a section's
 * title opens the page of that section's goods.
 */
public class DiscountPageTest extends ShopAppTest {

    @Test
    public void topPromotionOpensItsDiscountPageAndSectionPage() throws Exception {
        MainActivity activity = launch();
        openFromMoreTab(activity, R.string.more_menu_top_promotion);
        // The count must be exactly 2, so an extra or a missing promotion keeps the wait from
        // passing.
        assertTrue("top promotions listed", waitUntil(() -> list(activity, R.id.recycler).getAdapter().getItemCount() == 2));

        // the first is the stand-in's "spring-sale": goods 1001, 1003, 1004 (smartphones), 1101, 1103 (laptops)
        click(list(activity, R.id.recycler).getChildAt(0));
        // Waiting for a non-empty offer list, not just the screen type, means the page's data has
        // arrived before the exact list below is compared.
        assertTrue("discount page shows", waitUntil(() -> currentScreen(activity) instanceof DiscountFragment
                && !offerIds(activity).isEmpty()));
        // List equality is element by element, so the goods must come grouped, smartphones first
        // and laptops after.
        assertEquals(List.of(1001, 1003, 1004, 1101, 1103), offerIds(activity));
        List<String> sections = new ArrayList<>();
        // Section titles sit in the same adapter list as the offers; only the
        // DiscountSectionTitleItem entries are collected, in their order.
        for (Object item : adapter(activity).getCurrentList()) {
            if (item instanceof DiscountSectionTitleItem) sections.add(((DiscountSectionTitleItem) item).getTitle());
        }
        assertEquals(List.of("Smartphones", "Laptops"), sections);

        // a section's title opens that section's page of the promotion
        click(((View) activity.findViewById(R.id.label).getParent()).findViewById(R.id.container));
        // adapter casts whichever rv_list the activity finds to DiscountItemsAdapter, so the
        // section page's list must use that adapter type too.
        assertTrue("section page shows", waitUntil(() -> currentScreen(activity) instanceof DiscountSectionFragment
                && !offerIds(activity).isEmpty()));
        assertEquals(List.of(1001, 1003, 1004), offerIds(activity));
    }

    @Test
    public void promotionThatIsOverLeadsToTopPromotions() throws Exception {
        // a link to the shop's promotion, followed to the running app
        ActivityController<MainActivity> controller = launchController();
        MainActivity activity = controller.get();
        // newIntent delivers the intent to the activity that is already running, as a followed
        // link would, instead of starting a fresh one.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/promo/winter-sale/")));
        assertTrue("top promotions show", waitUntil(() -> currentScreen(activity) instanceof DiscountsFragment));
    }

    private static RecyclerView list(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    private static DiscountItemsAdapter adapter(MainActivity activity) {
        return (DiscountItemsAdapter) list(activity, R.id.rv_list).getAdapter();
    }

    /**
     * Gives an empty list, never null, when no offers are listed yet, which is why the waits test
     * isEmpty.
     */
    private static List<Integer> offerIds(MainActivity activity) {
        List<Integer> ids = new ArrayList<>();
        for (Object item : adapter(activity).getCurrentList()) {
            if (item instanceof OfferItem) ids.add(((OfferItem) item).getOffer().getId());
        }
        return ids;
    }
}
