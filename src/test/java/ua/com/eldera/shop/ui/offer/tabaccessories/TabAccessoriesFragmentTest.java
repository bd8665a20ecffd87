package ua.com.eldera.shop.ui.offer.tabaccessories;

import static org.junit.Assert.assertTrue;

import com.google.android.material.tabs.TabLayout;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter;
import ua.com.eldera.shop.ui.offer.OfferFragment;

/** Job 6: a phone's page gets the accessories tab the shop sends and the tab lists them. */
public class TabAccessoriesFragmentTest extends ShopAppTest {

    @Test
    public void accessoriesTabListsTheShopsAccessories() throws Exception {
        MainActivity activity = launch();
        // offer 1001 is a phone (section 11); the stand-in's accessories of phones are section 13's goods (1201 Lumo Buds 2, ...)
        navController(activity).navigate(OfferFragment.Companion.createDirections(null, 1001, -1, null, 0, null, null, null));
        String title = activity.getString(R.string.offer_tab_accessories);
        assertTrue("the offer page gets the accessories tab", waitUntil(() -> accessoriesTab(activity, title) != null));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        accessoriesTab(activity, title).view.performClick();

        assertTrue("the accessories tab lists the shop's accessory", waitUntil(() -> rowShowing(
                findList(innerScreen(activity, TabAccessoriesFragment.class), OfferItemsListAdapter.class), "Lumo Buds 2") != null));
    }

    private static TabLayout.Tab accessoriesTab(MainActivity activity, String title) {
        if (!(currentScreen(activity) instanceof OfferFragment)) return null;
        TabLayout tabs = currentScreen(activity).getView().findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) return tabs.getTabAt(i);
        }
        return null;
    }
}
