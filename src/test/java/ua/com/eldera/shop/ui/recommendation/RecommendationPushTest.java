/*
 * Drives a recommendation push end to end. The payload given to openPush names the goods by id and
 * carries the message and the button's title, type and term, and the later assertions check these
 * as shown. The test waits for the recommendation screen, inspects its list rows, then taps the
 * button and waits for the search results screen.
 */
package ua.com.eldera.shop.ui.recommendation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import java.util.Map;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.searchresults.SearchResultsFragment;

/** Recommendations: a "recommendation" push opens its screen with its message, the goods sent and its button, which searches for its term. */
public class RecommendationPushTest extends ShopAppTest {

    @Test
    public void openedRecommendationPushShowsItsGoodsAndItsButtonSearches() throws Exception {
        // The controller is kept, not only the activity, because openPush takes it to deliver the
        // payload.
        ActivityController<MainActivity> controller = launchController();
        MainActivity activity = controller.get();

        // goods 1001 and 1003 of shop-data.json
        openPush(controller, Map.of("type", "recommendation", "title", "Picked for you", "message", "Phones you may like.",
                "content_title", "Picked for you", "content_message", "Phones you may like.",
                "content_image", server.baseUrl() + "img/recommendations/1.png", "ids", "1001,1003",
                "content_button_title", "Find more", "content_button_type", "search", "content_button_name", "orbis"));

        // Passes only once all three hold at the same time: the recommendation screen is current,
        // its list shows the content message, and it lists two offers, one for each id in
        // "1001,1003".
        assertTrue("the screen with the message and the goods sent", waitUntil(() -> currentScreen(activity) instanceof RecommendationFragment
                && shows(currentScreen(activity).getView().findViewById(R.id.list), "Phones you may like.")
                && listedOffers(currentScreen(activity).getView().findViewById(R.id.list)).size() == 2));
        RecyclerView list = currentScreen(activity).getView().findViewById(R.id.list);
        assertNotNull("Nokta X5 shows", rowShowing(list, "Nokta X5 6/128GB Black"));
        assertNotNull("Lumo Air 4 shows", rowShowing(list, "Lumo Air 4 128GB"));

        View button = rowShowing(list, "Find more");
        assertNotNull("the button shows its title", button);
        assertFalse("no second, wordless button", button.findViewById(R.id.btn_action).isShown());
        // The tap goes to the row's R.id.button. With the button type "search", the expected
        // screen quotes the term "orbis" from content_button_name.
        click(button.findViewById(R.id.button));
        assertTrue("the search results for the term", waitUntil(() -> currentScreen(activity) instanceof SearchResultsFragment
                && shows(currentScreen(activity).getView(), "You searched for \"orbis\"")));
    }
}
