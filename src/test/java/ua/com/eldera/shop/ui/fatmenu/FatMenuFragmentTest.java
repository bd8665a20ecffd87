package ua.com.eldera.shop.ui.fatmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.model.dto.Offer;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.section.SectionFragment;

/** The catalogue tab lists the shop's sections, and a tapped section shows its goods. */
public class FatMenuFragmentTest extends ShopAppTest {

    /** The list of the screen now shown, if it is of the given type; else null. */
    private static RecyclerView list(MainActivity activity, Class<? extends Fragment> screen, int listId) {
        Fragment shown = currentScreen(activity);
        View view = screen.isInstance(shown) ? shown.getView() : null;
        return view == null ? null : view.findViewById(listId);
    }

    private static List<?> items(RecyclerView list) {
        return list == null ? Collections.emptyList() : ((ListAdapter<?, ?>) list.getAdapter()).getCurrentList();
    }

    private static List<String> sectionTitles(MainActivity activity) {
        List<String> titles = new ArrayList<>();
        for (Object item : items(list(activity, FatMenuFragment.class, R.id.recycler_view))) {
            if (item instanceof FatMenuItem.SectionItem) titles.add(((FatMenuItem.SectionItem) item).getSection().getTitle());
        }
        return titles;
    }

    private static List<Integer> goodsSections(MainActivity activity) {
        return listedOffers(list(activity, SectionFragment.class, R.id.rv_offers)).stream().map(Offer::getSectionId)
                .collect(Collectors.toList());
    }

    @Test
    public void catalogueTabOpensSectionWithItsGoods() throws Exception {
        MainActivity activity = launch();
        NavController nav = navController(activity);

        // the second bottom tab
        tapTab(activity, R.id.bottom_nav_fat_menu);
        waitUntil(() -> sectionTitles(activity).size() == 4);
        assertEquals(R.id.screen_fat_menu, nav.getCurrentDestination().getId());
        // the stand-in's root sections, in its order
        assertEquals(List.of("Electronics", "Home appliances", "Sports and leisure", "Car parts"), sectionTitles(activity));

        RecyclerView menu = list(activity, FatMenuFragment.class, R.id.recycler_view);
        int electronics = 0;
        while (!(items(menu).get(electronics) instanceof FatMenuItem.SectionItem)) electronics++;
        click(row(menu, electronics));

        // Electronics holds 11 goods in Smartphones (11), Laptops (12) and Headphones (13); a page has 10
        waitUntil(() -> goodsSections(activity).size() == 10);
        assertEquals(R.id.dest_section_fragment_2, nav.getCurrentDestination().getId());
        List<Integer> sections = goodsSections(activity);
        assertEquals(10, sections.size());
        assertTrue(sections.toString(), List.of(11, 12, 13).containsAll(sections));
        // the click debounce's flag is static: let its 300 ms pass so later tests in this JVM can click
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
