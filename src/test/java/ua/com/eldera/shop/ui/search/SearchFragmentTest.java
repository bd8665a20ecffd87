package ua.com.eldera.shop.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.model.dto.Offer;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.searchresults.SearchResultsFragment;

/** The search screen lists the shop's top phrases; a query typed on it shows the shop's suggestions, and searched, opens the results with the goods the shop found. */
public class SearchFragmentTest extends ShopAppTest {

    private static View screen(MainActivity activity) {
        Fragment shown = currentScreen(activity);
        return shown == null ? null : shown.getView();
    }

    /** The titles of the goods listed by the results screen, if it shows. */
    private static List<String> foundTitles(MainActivity activity) {
        if (!(currentScreen(activity) instanceof SearchResultsFragment)) return new ArrayList<>();
        View view = screen(activity);
        return listedOffers(view == null ? null : view.findViewById(R.id.rv_offers)).stream().map(Offer::getTitle)
                .collect(Collectors.toList());
    }

    @Test
    public void queryShowsShopsResults() throws Exception {
        MainActivity activity = launch();
        NavController nav = navController(activity);

        openSearch(activity);
        assertEquals(R.id.search_toolbar, nav.getCurrentDestination().getId());
        assertTrue("the shop's top phrases show", waitUntil(() -> shows(screen(activity).findViewById(R.id.list), "laptop")));

        EditText query = screen(activity).findViewById(R.id.et_query);
        query.setText("kavo");
        // the shop's suggestions for the typed text: among them its goods
        assertTrue("the suggestions show", waitUntil(() -> rowShowing(screen(activity).findViewById(R.id.list), "Kavo Auto One") != null));
        // the found goods' section to search the text in, under its header; no section's title holds the text: no Sections header
        assertTrue(rowShowing(screen(activity).findViewById(R.id.list), "\"kavo\" in sections") != null
                && rowShowing(screen(activity).findViewById(R.id.list), "Coffee machines") != null);
        assertNull(rowShowing(screen(activity).findViewById(R.id.list), activity.getString(R.string.title_section)));
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // the stand-in's goods whose titles hold the word: its two coffee machines of that producer
        waitUntil(() -> foundTitles(activity).size() == 2);
        assertEquals(R.id.dest_search_results_fragment, nav.getCurrentDestination().getId());
        List<String> titles = foundTitles(activity);
        titles.sort(null);
        assertEquals(List.of("Kavo Auto One", "Kavo Barista 15 bar"), titles);
    }
}
