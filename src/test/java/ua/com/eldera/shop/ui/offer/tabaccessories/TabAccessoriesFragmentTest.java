package ua.com.eldera.shop.ui.offer.tabaccessories;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter;

/** A phone's page gets the accessories tab the shop sends and the tab lists them. */
public class TabAccessoriesFragmentTest extends ShopAppTest {

    @Test
    public void accessoriesTabListsTheShopsAccessories() throws Exception {
        MainActivity activity = launch();
        // offer 1001 is a phone (section 11); the stand-in's accessories of phones are section 13's goods (1201 Lumo Buds 2, ...)
        openOfferPage(activity, "Nokta X5 6/128GB Black");
        openOfferTab(activity, R.string.offer_tab_accessories);

        assertTrue("the accessories tab lists the shop's accessory", waitUntil(() -> rowShowing(
                findList(innerScreen(activity, TabAccessoriesFragment.class), OfferItemsListAdapter.class), "Lumo Buds 2") != null));
    }
}
