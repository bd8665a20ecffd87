/*
 * Opens the promotions screen from the More tab and checks three things. The shop's two promotions
 * are listed in order, and the first opens with its five goods and a full-width banner. On a
 * phone-sized screen with native graphics, the promotion's Register button lies on the first
 * screen once the list display and banner are in place. A filter on section 21 leaves only "Coffee
 * week". The title helpers read the adapters' current lists, not the views, so items that are not
 * laid out still count.
 */
package ua.com.eldera.shop.ui.promotions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.model.dto.Offer;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.promotion.PromotionItemsAdapter;
import ua.com.eldera.shop.ui.view.FiltersDrawer;

/** The promotions screen lists the shop's promotions; tapping one opens it with its goods; a filter narrows them. */
public class PromotionsListTest extends ShopAppTest {

    @Test
    public void promotionsAreListedAndOneOpensWithItsGoods() throws Exception {
        MainActivity activity = launch();
        NavController nav = navController(activity);
        View root = activity.getWindow().getDecorView();

        openFromMoreTab(activity, R.string.more_menu_promotions);
        assertTrue(waitUntil(() -> findList(root, PromotionsItemsAdapter.class) != null));
        RecyclerView list = findList(root, PromotionsItemsAdapter.class);
        // The test waits for both promotions to arrive before comparing, since the list fills in
        // after the screen opens.
        assertTrue(waitUntil(() -> promotionTitles(list).size() == 2));
        // List.equals checks order too, so "Spring sale" must come first.
        assertEquals(List.of("Spring sale", "Coffee week"), promotionTitles(list));
        assertTrue("no scroll-up button at the list's top", !currentScreen(activity).getView().findViewById(R.id.fabUp).isShown());

        click(row(list, 0));
        // Tapping a promotion is expected to move navigation to the destination R.id.layout_root.
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.layout_root));
        assertTrue(waitUntil(() -> findList(root, PromotionItemsAdapter.class) != null));
        RecyclerView goods = findList(root, PromotionItemsAdapter.class);
        // Exactly five goods are expected. containsAll below ignores their order, and the message
        // prints the titles that were found.
        assertTrue(waitUntil(() -> offerTitles(goods).size() == 5));
        assertTrue(offerTitles(goods).toString(), offerTitles(goods).containsAll(List.of(
                "Nokta X5 6/128GB Black", "Lumo Air 4 128GB", "Lumo Pro 9 256GB", "Brisk Book 14 i5/16/512", "Zephyr Slim 13")));
        // The first row, the banner, must be at least as wide as the list itself.
        assertTrue("the banner spans the list", row(goods, 0).getWidth() >= goods.getWidth());
        assertTrue("no scroll-up button at the page's top", !currentScreen(activity).getView().findViewById(R.id.fabUp).isShown());
    }

    /**
     * The qualifiers give a 411 by 820 dp screen at xhdpi, and native graphics mode lets
     * Robolectric really decode and lay out images, so the banner's size affects where the button
     * lands.
     */
    @Test
    @Config(qualifiers = "w411dp-h820dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onAPhoneAPromotionsPictureLeavesItsRegisterButtonOnTheFirstScreen() throws Exception {
        MainActivity activity = launch();
        View root = activity.getWindow().getDecorView();
        openFromMoreTab(activity, R.string.more_menu_promotions);
        assertTrue("the promotions show", waitUntil(() -> findList(root, PromotionsItemsAdapter.class) != null
                && rowShowing(findList(root, PromotionsItemsAdapter.class), "Coffee week") != null));
        click(rowShowing(findList(root, PromotionsItemsAdapter.class), "Coffee week"));
        // shown as a list, the page's picture and card take the screen's width, one under the other
        assertTrue("the page's display switch shows", waitUntil(() -> root.findViewById(R.id.ivDisplayType).isShown()));
        // The display switch changes the page to the list display, where the picture and the card
        // are stacked one under the other.
        click(root.findViewById(R.id.ivDisplayType));
        assertTrue("the promotion's picture loads", waitUntil(() -> {
            ImageView banner = root.findViewById(R.id.ivPromotionBanner);
            // The check waits for a loaded drawable, not just a shown view, so the layout checked
            // next already includes the picture.
            return banner != null && banner.isShown() && banner.getDrawable() != null;
        }));
        // the page laid out again with the picture in place
        assertTrue("its Register button shows on the first screen", waitUntil(() -> onFirstScreen(root.findViewById(R.id.bPromotionRegister))));
    }

    @Test
    public void aFilterNarrowsThePromotions() throws Exception {
        MainActivity activity = launch();
        View root = activity.getWindow().getDecorView();
        openFromMoreTab(activity, R.string.more_menu_promotions);
        assertTrue(waitUntil(() -> findList(root, PromotionsItemsAdapter.class) != null
                && promotionTitles(findList(root, PromotionsItemsAdapter.class)).size() == 2));
        View screen = currentScreen(activity).getView();
        // Tapping the filter opens the drawer, and FiltersDrawer.slide moves it into view before
        // its list is read.
        click(screen.findViewById(R.id.llFilter));
        FiltersDrawer.slide(screen);
        RecyclerView filters = screen.findViewById(R.id.rv_filters);
        // the sections of the promotions' goods: 11 and 12 of Spring sale, 21 (coffee machines) of Coffee week
        assertTrue("the drawer lists the promotions' sections", waitUntil(() -> filters.isShown()
                && FiltersDrawer.valueRow(filters, "sections_ids", "21") >= 0));
        // valueRow gives the row index of value "21" under the key "sections_ids", and that row is
        // tapped to apply the filter.
        click(row(filters, FiltersDrawer.valueRow(filters, "sections_ids", "21")));
        assertTrue("only the coffee machines' promotion is left", waitUntil(() ->
                promotionTitles(findList(root, PromotionsItemsAdapter.class)).equals(List.of("Coffee week"))));
    }

    private static List<String> promotionTitles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Only PromotionItem entries are counted, and any other item types in the adapter are
        // skipped.
        for (Object item : ((PromotionsItemsAdapter) list.getAdapter()).getCurrentList()) {
            if (item instanceof PromotionItem) out.add(((PromotionItem) item).getPromotion().getTitle());
        }
        return out;
    }

    private static List<String> offerTitles(RecyclerView list) {
        // Titles come from the Offer objects that listedOffers returns, keeping their order.
        return listedOffers(list).stream().map(Offer::getTitle).collect(Collectors.toList());
    }
}
