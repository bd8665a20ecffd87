package ua.com.eldera.shop.ui.section;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.model.dto.Offer;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.base.adapter.OfferItem;
import ua.com.eldera.shop.ui.fatmenu.FatMenuFragment;
import ua.com.eldera.shop.ui.view.FiltersDrawer;

/**
 * Job 3: a section's goods change as the shop computes them when a sort is chosen and a producer is ticked in the
 * filter drawer, clearing the filters brings the section's goods back in the chosen order, and a price range typed into
 * the drawer's fields narrows them to that range; a link to a section that the shop lacks shows
 * the screen's message; on a phone-sized screen the first good's title and price show on the first screen; a section
 * that asks the shopper's age shows its goods once the age is confirmed.
 */
public class SectionFiltersTest extends ShopAppTest {

    @Test
    public void sortAndFilterChangeTheGoodsAndClearingRestoresThem() throws Exception {
        MainActivity activity = launch();
        // Smartphones (section 11): 1001 Nokta 12999, 1002 Nokta 15499, 1003 Lumo 9999, 1004 Lumo 24999 and 1005 Vesta
        // 4599 out of stock; the shop lists goods in stock first.
        openSmartphones(activity);
        assertTrue("the section's goods in the shop's default order",
                waitUntil(() -> goods(activity).equals(List.of(1001, 1002, 1003, 1004, 1005))));
        assertTrue("the section's title in its toolbar",
                "Smartphones".equals(String.valueOf(((Toolbar) screen(activity).findViewById(R.id.toolbar)).getTitle())));

        click(screen(activity).findViewById(R.id.ll_sort));
        FiltersDrawer.slide(screen(activity));
        assertTrue("the drawer lists the sorts", waitUntil(() -> screen(activity).findViewById(R.id.radio_group).isShown()
                && shows(screen(activity).findViewById(R.id.radio_group), "Cheap first")));
        click(FiltersDrawer.sort(screen(activity), "Cheap first"));
        assertTrue("cheap first", waitUntil(() -> goods(activity).equals(List.of(1003, 1001, 1002, 1004, 1005))));

        click(screen(activity).findViewById(R.id.ll_filter));
        FiltersDrawer.slide(screen(activity));
        RecyclerView filters = screen(activity).findViewById(R.id.rv_filters);
        assertTrue("the drawer lists the producers", waitUntil(() -> filters.isShown() && FiltersDrawer.valueRow(filters, "producer", "lumo") >= 0));
        click(row(filters, FiltersDrawer.valueRow(filters, "producer", "lumo")));
        assertTrue("Lumo's goods, cheap first", waitUntil(() -> goods(activity).equals(List.of(1003, 1004))));

        click(screen(activity).findViewById(R.id.b_reset));
        assertTrue("cleared: all the goods again, cheap first",
                waitUntil(() -> goods(activity).equals(List.of(1003, 1001, 1002, 1004, 1005))));

        // the fields show the typed prices grouped in thousands; the range reaches the shop after the typing pauses
        ((EditText) viewInRows(filters, R.id.min_input)).setText("10000");
        ((EditText) viewInRows(filters, R.id.max_input)).setText("20000");
        assertTrue("the goods from 10000 to 20000, cheap first", waitUntil(() -> goods(activity).equals(List.of(1001, 1002))));
    }

    @Test
    public void linkToASectionTheShopLacksShowsTheMessage() throws Exception {
        ActivityController<MainActivity> controller = launchController();
        MainActivity activity = controller.get();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/smartphones/c99/")));
        assertTrue("the section screen tells that its goods can't be shown", waitUntil(() ->
                shows(screen(activity).findViewById(R.id.state_view), activity.getString(R.string.all_error_connection_weak))));
    }

    @Test
    @Config(qualifiers = "w411dp-h820dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onAPhoneTheFirstGoodsTitleAndPriceShowOnTheFirstScreen() throws Exception {
        MainActivity activity = launch();
        openSmartphones(activity);
        assertTrue("Smartphones' first good's photo loads", waitUntil(() -> {
            ImageView photo = firstGood(activity).findViewById(R.id.viewPager).findViewById(R.id.image);
            return "Smartphones".equals(String.valueOf(((Toolbar) screen(activity).findViewById(R.id.toolbar)).getTitle()))
                    && photo.isShown() && photo.getDrawable() != null;
        }));
        // the screen laid out again with the photos in place
        assertTrue("its title shows on the first screen", waitUntil(() -> onFirstScreen(firstGood(activity).findViewById(R.id.titleTextView))));
        assertTrue("its price shows on the first screen", onFirstScreen(firstGood(activity).findViewById(R.id.priceView)));
    }

    @Test
    public void sectionsAgeCheckIsConfirmedBeforeItsGoodsShow() throws Exception {
        MainActivity activity = launch();
        // Hunting knives (section 33 of shop-data.json, good 3301) asks the shopper's age and hides its goods until then
        openSubSection(activity, "Sports and leisure", "Hunting knives");
        assertTrue("the section asks the age over its hidden goods", waitUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Are you 18 or older?")
                && screen(activity).findViewById(R.id.vHideContent).isShown()));
        Dialog ask = ShadowDialog.getLatestDialog();
        click(ask.findViewById(R.id.b_positive));
        assertTrue("confirmed: the section's goods show", waitUntil(() -> !ask.isShowing() && !screen(activity).findViewById(R.id.state_view).isShown()
                && goods(activity).equals(List.of(3301)) && screen(activity).findViewById(R.id.rv_offers).isShown()));
    }

    /** The catalogue tab's Electronics, then its sub-section Smartphones, tapped as a shopper does. */
    private static void openSmartphones(MainActivity activity) throws InterruptedException {
        openSubSection(activity, "Electronics", "Smartphones");
    }

    /** The catalogue tab's section, then its sub-section, tapped as a shopper does. */
    private static void openSubSection(MainActivity activity, String section, String childSection) throws InterruptedException {
        tapTab(activity, R.id.bottom_nav_fat_menu);
        assertTrue("the catalogue lists its sections", waitUntil(() -> currentScreen(activity) instanceof FatMenuFragment
                && rowShowing(currentScreen(activity).getView().findViewById(R.id.recycler_view), section) != null));
        click(rowShowing(currentScreen(activity).getView().findViewById(R.id.recycler_view), section));
        assertTrue(section + " offers its sub-sections", waitUntil(() -> subSection(activity, childSection) != null));
        click(subSection(activity, childSection));
    }

    /** The section's first good as its list stands, not scrolled; null while it isn't laid out. */
    private static View firstGood(MainActivity activity) {
        RecyclerView list = screen(activity).findViewById(R.id.rv_offers);
        List<?> items = ((ListAdapter<?, ?>) list.getAdapter()).getCurrentList();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof OfferItem) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                return holder == null ? null : holder.itemView;
            }
        }
        return null;
    }

    /** The sub-section's card that the section's screen offers at the top of its goods, or null. */
    private static View subSection(MainActivity activity, String title) {
        RecyclerView cards = viewInRows(screen(activity).findViewById(R.id.rv_offers), R.id.list);
        View card = cards == null ? null : rowShowing(cards, title);
        return card == null ? null : card.findViewById(R.id.cv_background);
    }

    private static View screen(MainActivity activity) {
        Fragment screen = currentScreen(activity);
        return screen instanceof SectionFragment ? screen.getView() : null;
    }

    /** The ids of the goods the section lists. */
    private static List<Integer> goods(MainActivity activity) {
        return listedOffers(screen(activity).findViewById(R.id.rv_offers)).stream().map(Offer::getId).collect(Collectors.toList());
    }
}
