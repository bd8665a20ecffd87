package ua.com.eldera.shop.ui.search;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import ua.com.eldera.shop.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.stubs.server.ShopServer;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.base.adapter.OfferItem;
import ua.com.eldera.shop.ui.searchresults.SearchResultsFragment;

/** Job 4: a query typed on the search screen opens the results with the goods the shop found. */
@RunWith(AppTestRunner.class)
public class SearchFragmentTest {

    private static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ShopServer.start(0);
        System.setProperty("shop.api.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private static View screen(MainActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_main);
        Fragment shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
        return shown == null ? null : shown.getView();
    }

    /** The titles of the goods listed by the results screen, if it shows. */
    private static List<String> foundTitles(MainActivity activity) {
        List<String> titles = new ArrayList<>();
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_main);
        if (!(host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof SearchResultsFragment)) return titles;
        View view = screen(activity);
        RecyclerView list = view == null ? null : view.findViewById(R.id.rv_offers);
        if (list == null) return titles;
        for (Object item : ((ListAdapter<?, ?>) list.getAdapter()).getCurrentList()) {
            if (item instanceof OfferItem) titles.add(((OfferItem) item).getOffer().getTitle());
        }
        return titles;
    }

    @Test
    public void queryShowsShopsResults() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_main);

        nav.navigate(SearchFragment.Companion.createNavigation("", false));
        waitFor(() -> screen(activity) != null && screen(activity).findViewById(R.id.et_query) != null);
        assertEquals(R.id.search_toolbar, nav.getCurrentDestination().getId());

        EditText query = screen(activity).findViewById(R.id.et_query);
        query.setText("kavo");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // the stand-in's goods whose titles hold the word: its two coffee machines of that producer
        waitFor(() -> foundTitles(activity).size() == 2);
        assertEquals(R.id.dest_search_results_fragment, nav.getCurrentDestination().getId());
        List<String> titles = foundTitles(activity);
        titles.sort(null);
        assertEquals(List.of("Kavo Auto One", "Kavo Barista 15 bar"), titles);
    }
}
