package ua.com.eldera.shop.ui.portal;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.model.dto.Offer;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.section.SectionFragment;

/** Portals: a "portal" push for a root section shows the section's groups, and a tapped group shows its goods. */
public class PortalPushTest extends ShopAppTest {

    private static RecyclerView portalList(MainActivity activity) {
        return currentScreen(activity) instanceof PortalFragment ? currentScreen(activity).getView().findViewById(R.id.recycler_view) : null;
    }

    private static List<Offer> goods(MainActivity activity) {
        return listedOffers(currentScreen(activity) instanceof SectionFragment
                ? currentScreen(activity).getView().findViewById(R.id.rv_offers) : null);
    }

    @Test
    public void openedPortalPushShowsGroupsAndGroupsGoods() throws Exception {
        ActivityController<MainActivity> controller = launchController();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = controller.get();

        // section 1 of shop-data.json, Electronics, holds Smartphones, Laptops and Headphones
        openPush(controller, Map.of("type", "portal", "id", "1", "title", "Electronics", "message", "Find your next gadget."));

        assertTrue("the portal shows its groups", waitUntil(() -> shows(portalList(activity), "Smartphones")));
        assertNotNull(rowShowing(portalList(activity), "Headphones"));
        View laptops = rowShowing(portalList(activity), "Laptops");
        assertNotNull(laptops);
        click(laptops);

        // Laptops (12) holds three goods
        assertTrue("the group's goods show", waitUntil(() -> goods(activity).size() == 3));
        for (Offer offer : goods(activity)) assertTrue(offer.getTitle(), offer.getSectionId() == 12);
        // the click debounce's flag is static: let its 300 ms pass so later tests in this JVM can click
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
