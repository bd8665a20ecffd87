package ua.com.eldera.shop.ui.section;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AutoCompleteTextView;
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
import ua.com.eldera.shop.ui.offer.OfferFragment;
import ua.com.eldera.shop.ui.section.car_params.CarParamsFragment;
import ua.com.eldera.shop.ui.section.car_params.CarParamsViewModel;
import ua.com.eldera.shop.ui.view.FiltersDrawer;

/**
 * A section's goods change as the shop computes them when a sort is chosen and a producer is ticked in the
 * filter drawer, clearing the filters brings the section's goods back in the chosen order, and a price range typed into
 * the drawer's fields narrows them to that range; a link to a section that the shop lacks shows
 * the screen's message; on a phone-sized screen the first good's title and price show on the first screen; a parts
 * section's goods narrow to the car chosen on its car row, field by field, and clearing the car shows them all again; a
 * section that the shop marks fashion lists its goods under their producers' names in each display mode; a section that asks the shopper's age, and one
 * listing its goods, ask before their goods show, and once confirmed it is not asked again.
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
    public void aPartsSectionsGoodsNarrowToTheChosenCar() throws Exception {
        MainActivity activity = launch();
        // Car parts (section 4): 4101 to 4104; the data's Volta Breeze 2018 with the 1.5 diesel (car 702) takes 4101 and 4104
        tapTab(activity, R.id.bottom_nav_fat_menu);
        assertTrue("the catalogue lists Car parts", waitUntil(() -> currentScreen(activity) instanceof FatMenuFragment
                && rowShowing(currentScreen(activity).getView().findViewById(R.id.recycler_view), "Car parts") != null));
        click(rowShowing(currentScreen(activity).getView().findViewById(R.id.recycler_view), "Car parts"));
        String chooseCar = activity.getString(R.string.search_results);
        assertTrue("all the parts under the row that asks for a car", waitUntil(() -> goods(activity).equals(List.of(4101, 4102, 4103, 4104))
                && rowShowing(screen(activity).findViewById(R.id.rv_offers), chooseCar) != null));
        click(rowShowing(screen(activity).findViewById(R.id.rv_offers), chooseCar).findViewById(R.id.ll_background));
        for (String value : new String[] {"Volta", "Breeze", "2018", "1.5 diesel, hatchback"}) {
            assertTrue("the car screen offers " + value + " in the next field", waitUntil(() -> carField(activity, value) != null));
            carField(activity, value).setText(value);
        }
        assertTrue("the car is known", waitUntil(() -> idleScreen(activity, CarParamsFragment.class, CarParamsViewModel.class)
                && carField(activity, "") == null));
        click(currentScreen(activity).getView().findViewById(R.id.b_show));
        assertTrue("the section shows the car and only the parts that fit it", waitUntil(() -> goods(activity).equals(List.of(4101, 4104))
                && rowShowing(screen(activity).findViewById(R.id.rv_offers), "Volta Breeze 2018") != null
                && shows(screen(activity).findViewById(R.id.rv_offers), "1.5 diesel, hatchback, front-wheel drive")));

        click(rowShowing(screen(activity).findViewById(R.id.rv_offers), "Volta Breeze 2018").findViewById(R.id.ll_background));
        assertTrue("the car screen shows the car", waitUntil(() -> idleScreen(activity, CarParamsFragment.class, CarParamsViewModel.class)
                && shows(currentScreen(activity).getView().findViewById(R.id.list), "1.5 diesel, hatchback")));
        click(currentScreen(activity).getView().findViewById(R.id.b_clear));
        assertTrue("the car's fields are empty again", waitUntil(() -> carField(activity, "Volta") != null));
        pressBack(activity);
        assertTrue("cleared: all the parts again", waitUntil(() -> goods(activity).equals(List.of(4101, 4102, 4103, 4104))
                && rowShowing(screen(activity).findViewById(R.id.rv_offers), chooseCar) != null));
    }

    @Test
    public void aFashionSectionListsItsGoods() throws Exception {
        MainActivity activity = launch();
        // Sports clothing (section 33), which the shop marks fashion: 3301 Jacket Stridewear Run Light, 3302, 3303
        // Sports and leisure lists the knife of Hunting knives, so it asks the age first
        openSubSection(activity, "Sports and leisure", "Sports clothing", true);
        for (int mode = 0; mode < 3; mode++) {
            assertTrue("the goods under their producers' names, in display mode " + mode, waitUntil(() ->
                    goods(activity).equals(List.of(3301, 3302, 3303)) && jacket(activity) != null
                            && String.valueOf(((android.widget.TextView) jacket(activity).findViewById(R.id.titleTextView)).getText()).startsWith("Stridewear")));
            click(screen(activity).findViewById(R.id.iv_display_type));
        }
        click(jacket(activity).findViewById(R.id.cartButton));
        assertTrue("the good in the cart is marked", waitUntil(() -> shadowOf(((ImageView) jacket(activity).findViewById(R.id.cartButton))
                .getDrawable()).getCreatedFromResId() == R.drawable.ic_cart_highlighted));
        click(jacket(activity).findViewById(R.id.container));
        assertTrue("the row opens the good", waitUntil(() -> currentScreen(activity) instanceof OfferFragment));
    }

    /** The fashion section's row of the jacket, scrolled into view; null while it isn't listed. */
    private static View jacket(MainActivity activity) {
        return rowShowing(screen(activity).findViewById(R.id.rv_offers), "Jacket Run Light");
    }

    /**
     * The car screen's first empty field that a shopper may fill, once the shop offers the value in it (with "", the
     * first empty field that may be filled at all); null while there is none.
     */
    private static AutoCompleteTextView carField(MainActivity activity, String value) {
        if (!idleScreen(activity, CarParamsFragment.class, CarParamsViewModel.class)) return null;
        RecyclerView fields = currentScreen(activity).getView().findViewById(R.id.list);
        for (int i = 0; i < fields.getChildCount(); i++) {
            AutoCompleteTextView field = fields.getChildAt(i).findViewById(R.id.tv_select);
            if (!field.isShown() || !field.isEnabled() || field.getText().length() > 0) continue;
            for (int o = 0; o < field.getAdapter().getCount(); o++) {
                if (value.isEmpty() || value.equals(field.getAdapter().getItem(o))) return field;
            }
            return null;
        }
        return null;
    }

    @Test
    public void sectionsAgeCheckIsConfirmedBeforeItsGoodsShow() throws Exception {
        MainActivity activity = launch();
        // Hunting knives (section 34 of shop-data.json) asks the shopper's age; Sports and leisure, which lists its good
        // 3401, asks it too and hides its goods until then; confirmed once, Hunting knives doesn't ask again
        openSubSection(activity, "Sports and leisure", "Hunting knives", true);
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue("the sub-section shows its good without asking again", waitUntil(() -> ShadowDialog.getLatestDialog() == asked
                && !screen(activity).findViewById(R.id.state_view).isShown() && goods(activity).equals(List.of(3401))
                && screen(activity).findViewById(R.id.rv_offers).isShown()));
    }

    /** The catalogue tab's Electronics, then its sub-section Smartphones, tapped as a shopper does. */
    private static void openSmartphones(MainActivity activity) throws InterruptedException {
        openSubSection(activity, "Electronics", "Smartphones", false);
    }

    /**
     * The catalogue tab's section, then its sub-section, tapped as a shopper does; with asksAge, the section asks the
     * shopper's age over its hidden goods first (it lists the age-checked knife 3401) and shows them once it is confirmed.
     */
    private static void openSubSection(MainActivity activity, String section, String childSection, boolean asksAge) throws InterruptedException {
        tapTab(activity, R.id.bottom_nav_fat_menu);
        assertTrue("the catalogue lists its sections", waitUntil(() -> currentScreen(activity) instanceof FatMenuFragment
                && rowShowing(currentScreen(activity).getView().findViewById(R.id.recycler_view), section) != null));
        click(rowShowing(currentScreen(activity).getView().findViewById(R.id.recycler_view), section));
        if (asksAge) {
            assertTrue(section + " asks the age over its hidden goods", waitUntil(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing() && screen(activity).findViewById(R.id.vHideContent).isShown()
                    && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Are you 18 or older?")));
            Dialog ask = ShadowDialog.getLatestDialog();
            click(ask.findViewById(R.id.b_positive));
            assertTrue("confirmed: its goods show", waitUntil(() -> !ask.isShowing() && !screen(activity).findViewById(R.id.state_view).isShown()
                    && goods(activity).contains(3401) && screen(activity).findViewById(R.id.rv_offers).isShown()));
        }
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
