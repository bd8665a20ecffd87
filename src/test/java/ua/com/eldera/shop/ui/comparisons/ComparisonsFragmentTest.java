package ua.com.eldera.shop.ui.comparisons;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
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
import ua.com.eldera.shop.ui.offer.OfferFragment;

/**
 * Job 8: goods added to the comparison from their offer pages show in the comparison list as one
 * section of the shop's server with both goods.
 */
@RunWith(AppTestRunner.class)
public class ComparisonsFragmentTest {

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

    @Test
    public void comparedGoodsShowInTheComparisonList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        NavController navController = Navigation.findNavController(activity, R.id.nav_host_main);

        // Offers 1001 and 1003 of shop-data.json, both in section 11 "Smartphones".
        for (int offerId : new int[] {1001, 1003}) {
            navController.navigate(OfferFragment.Companion.createDirections(null, offerId, -1, null, 0, null, null, null));
            assertTrue("the offer page shows its bottom bar once the offer is loaded",
                    waitUntil(() -> compareButton(activity) != null && compareButton(activity).isShown()));
            // Clicks are taken again 300 ms after the last one.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            compareButton(activity).performClick();
        }
        navController.navigate(ComparisonsFragment.Companion.toFatMenuDirections());

        assertTrue("the comparison list shows the section with both goods",
                waitUntil(() -> {
                    Fragment screen = currentScreen(activity);
                    if (!(screen instanceof ComparisonsFragment) || screen.getView() == null) return false;
                    RecyclerView list = screen.getView().findViewById(R.id.list);
                    if (list.getAdapter() == null || list.getAdapter().getItemCount() != 1 || list.getChildCount() != 1) return false;
                    RecyclerView offers = list.getChildAt(0).findViewById(R.id.offers_list);
                    return shows(list, "Smartphones") && offers.getAdapter() != null && offers.getAdapter().getItemCount() == 2;
                }));
    }

    /** The compare button of the offer page's bottom bar, or null while no offer page is shown. */
    private static View compareButton(MainActivity activity) {
        Fragment screen = currentScreen(activity);
        if (!(screen instanceof OfferFragment) || screen.getView() == null) return null;
        return screen.getView().findViewById(R.id.offer_v_bottom_bar).findViewById(R.id.image_three);
    }

    private static Fragment currentScreen(MainActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_main);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static boolean shows(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    private static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }
}
