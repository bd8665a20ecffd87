package ua.com.eldera.shop.ui.wishlists;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.stubs.server.ShopServer;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.login.LoginFragment;
import ua.com.eldera.shop.ui.offer.OfferFragment;

/**
 * Job 9, as a guest (signing in takes the multi-step login screen): the fourth tab lists the
 * guest's own wishlist; an offer put into it from the offer page shows there as loaded from the
 * shop's server; creating a new list asks the guest to sign in.
 */
@RunWith(AppTestRunner.class)
public class WishlistsFragmentTest {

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
    public void guestsWishlistShowsTheOfferPutIntoIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        activity.findViewById(R.id.bottom_nav_wishlists).performClick();
        assertTrue("the fourth tab lists the guest's one wishlist", waitUntil(() -> wishlistRow(activity) != null));

        // Offer 1001 of shop-data.json, put into the guest's list through the page's wish button.
        Navigation.findNavController(activity, R.id.nav_host_main)
                .navigate(OfferFragment.Companion.createDirections(null, 1001, -1, null, 0, null, null, null));
        assertTrue("the offer page shows its bottom bar once the offer is loaded",
                waitUntil(() -> wishButton(activity) != null && wishButton(activity).isShown()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        wishButton(activity).performClick();
        assertTrue("the wish button offers the lists to choose from",
                waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(0), 0, 0);

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.bottom_nav_wishlists).performClick();
        assertTrue("the guest's wishlist shows the offer loaded from the server",
                waitUntil(() -> wishlistRow(activity) != null && wishlistRow(activity).findViewById(R.id.list).isShown()));

        Toolbar toolbar = currentScreen(activity).getView().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.top_action_wishlist_add, 0);
        assertTrue("creating a list asks the guest to sign in", waitUntil(() -> currentScreen(activity) instanceof LoginFragment));
    }

    /** The only row of the wishlists tab, or null while the tab shows no single row. */
    private static View wishlistRow(MainActivity activity) {
        Fragment screen = currentScreen(activity);
        if (!(screen instanceof WishlistsFragment) || screen.getView() == null) return null;
        RecyclerView list = screen.getView().findViewById(R.id.recycler_view);
        return list.getChildCount() == 1 ? list.getChildAt(0) : null;
    }

    /** The wish button of the offer page's bottom bar, or null while no offer page is shown. */
    private static View wishButton(MainActivity activity) {
        Fragment screen = currentScreen(activity);
        if (!(screen instanceof OfferFragment) || screen.getView() == null) return null;
        return screen.getView().findViewById(R.id.offer_v_bottom_bar).findViewById(R.id.image_five);
    }

    private static Fragment currentScreen(MainActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_main);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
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
