/*
 * Opens a good's page, returns to the home tab, finds the feed row holding an
 * OffersCarouselAdapter list, and taps that carousel's first card. The carousel method finds the
 * OffersSection item in the feed adapter's current list, scrolls to it, and takes the nested list
 * from the bound row. It gives null whenever the home screen, the section or its row is absent, so
 * waitUntil can keep calling it until the feed is ready.
 */
package ua.com.eldera.shop.ui.base.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.model.dto.Offer;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.home.HomeFragment;
import ua.com.eldera.shop.ui.home.HomeItem;

/** After a good is viewed, the home feed shows goods picked for it in a carousel of cards; a card opens its good. */
public class OffersCarouselAdapterTest extends ShopAppTest {

    /** The home feed's carousel of goods picked for the viewed ones, scrolled into view, while the home screen shows it; else null. */
    private static RecyclerView carousel(MainActivity activity) {
        if (!(currentScreen(activity) instanceof HomeFragment)) return null;
        RecyclerView feed = currentScreen(activity).getView().findViewById(R.id.rv_list);
        List<?> items = ((ListAdapter<?, ?>) feed.getAdapter()).getCurrentList();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof HomeItem.OffersSection) {
                // Scrolling comes first because findViewHolderForAdapterPosition gives null for a
                // row that is not laid out. This method passes that on as null.
                feed.scrollToPosition(i);
                RecyclerView.ViewHolder row = feed.findViewHolderForAdapterPosition(i);
                return row == null ? null : findList(row.itemView, OffersCarouselAdapter.class);
            }
        }
        return null;
    }

    @Test
    public void viewedGoodBringsACarouselWhoseCardsOpenTheirGoods() throws Exception {
        MainActivity activity = launch();
        NavController nav = navController(activity);
        // offer 1001 of shop-data.json, viewed once its page shows it
        openOfferPage(activity, "Nokta X5 6/128GB Black");
        pause(500);
        tapTab(activity, R.id.bottom_nav_home);

        assertTrue("the feed shows a carousel of goods picked for the viewed one",
                waitUntil(() -> !listedOffers(carousel(activity)).isEmpty()));
        // Read once after the wait, so the id, title and tap checks below all use the same list of
        // picked goods.
        List<Offer> picked = listedOffers(carousel(activity));
        // Offer 1001 is the good whose page was opened above, so it must not be among the picked
        // goods.
        assertFalse("the viewed good itself isn't picked", picked.stream().anyMatch(o -> o.getId() == 1001));
        View card = rowShowing(carousel(activity), picked.get(0).getTitle());
        assertNotNull("a card shows its good's title", card);
        assertEquals("an available good's card shows no status", View.GONE, card.findViewById(R.id.offer_status).getVisibility());

        // The tap goes to the card's rl_background view rather than the row's root view.
        click(card.findViewById(R.id.rl_background));
        assertTrue("the card opens its good", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.screen_offer
                && shows(currentScreen(activity).getView(), picked.get(0).getTitle())));
        assertEquals(R.id.screen_offer, nav.getCurrentDestination().getId());
    }
}
