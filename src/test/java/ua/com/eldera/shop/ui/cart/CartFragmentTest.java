package ua.com.eldera.shop.ui.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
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
import ua.com.eldera.shop.repository.CartRepository;
import ua.com.eldera.shop.stubs.server.ShopServer;
import ua.com.eldera.shop.ui.MainActivity;

/** Job 11: a good put in the cart shows on the cart tab with the total the shop priced it at. */
@RunWith(AppTestRunner.class)
public class CartFragmentTest {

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

    /** The price part of "<total title> • <price>", digits only. */
    private static String totalDigits(TextView fab) {
        String text = fab.getText().toString();
        return text.substring(text.indexOf('\u2022') + 1).replaceAll("\\D", "");
    }

    @Test
    public void addedGoodShowsOnCartTabWithShopTotal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();

        // the third bottom tab
        activity.findViewById(R.id.bottom_nav_cart).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.screen_cart,
                Navigation.findNavController(activity, R.id.nav_host_main).getCurrentDestination().getId());

        // offer 1001 of the stand-in's data costs 12999; the buy buttons of the app call this
        CartRepository.Companion.getInstance().add(1001, 1);

        TextView fab = activity.findViewById(R.id.fab_checkout_fixed);
        waitFor(() -> totalDigits(fab).equals("12999"));
        assertEquals("12999", totalDigits(fab));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        boolean listed = false;
        for (Object item : ((CartItemsAdapter) list.getAdapter()).getCurrentList()) {
            listed |= item instanceof CartItem.OfferCartItem
                    && ((CartItem.OfferCartItem) item).getCartProduct().getOffer().getId() == 1001;
        }
        assertTrue(listed);
    }
}
