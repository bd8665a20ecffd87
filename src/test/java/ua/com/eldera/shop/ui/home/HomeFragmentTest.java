package ua.com.eldera.shop.ui.home;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import java.util.Collections;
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

/** Job 2: the start tab's feed shows the shop's best goods block, titled and filled as the shop answers; a good opens its page. */
@RunWith(AppTestRunner.class)
public class HomeFragmentTest {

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

    /** Up to 8 s of the app's time: the first start's splash stays up to 4 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 160 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /** The items of the feed's list while the home screen shows, else none. */
    private static List<?> feed(MainActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_main);
        Fragment shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
        View view = shown instanceof HomeFragment ? shown.getView() : null;
        RecyclerView list = view == null ? null : view.findViewById(R.id.rv_list);
        return list == null ? Collections.emptyList() : ((ListAdapter<?, ?>) list.getAdapter()).getCurrentList();
    }

    /** The block's title followed by its goods' count, e.g. "Best goods:10", or "" without a titled block. */
    private static String titledBlock(MainActivity activity) {
        String title = null;
        int goods = 0;
        for (Object item : feed(activity)) {
            if (item instanceof HomeItem.SectionTitle) title = ((HomeItem.SectionTitle) item).getTitle();
            if (title != null && item instanceof OfferItem.AdvertisedOfferItem) goods++;
        }
        return title == null ? "" : title + ":" + goods;
    }

    @Test
    public void startTabShowsShopsBestGoods() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_main);

        // the splash shown over the feed at the first start closes by itself
        waitFor(() -> titledBlock(activity).equals("Best goods:10"));
        assertEquals(R.id.screen_home, nav.getCurrentDestination().getId());
        // the stand-in's best-products answer: its title and a first page of 10 goods
        assertEquals("Best goods:10", titledBlock(activity));

        // a tapped good of the block opens its offer page
        RecyclerView list = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_main)
                .getChildFragmentManager().getPrimaryNavigationFragment().getView().findViewById(R.id.rv_list);
        int position = 0;
        while (!(feed(activity).get(position) instanceof OfferItem.AdvertisedOfferItem)) position++;
        int row = position;
        list.scrollToPosition(row);
        waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.screen_offer);
        assertEquals(R.id.screen_offer, nav.getCurrentDestination().getId());
        // the click debounce's flag is static: let its 300 ms pass so later tests in this JVM can click
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
