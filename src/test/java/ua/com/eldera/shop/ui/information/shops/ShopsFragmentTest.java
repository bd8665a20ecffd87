package ua.com.eldera.shop.ui.information.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.internal.CreatorImpl;
import com.google.android.gms.maps.model.LatLng;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShadowGoogleApiAvailability;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.information.shops.details.ShopDetailsFragment;

/**
 * The shops, on a device with Google Play services (and their map renderer's stand-in): More → Shops shows the
 * shops of the user's city (a new user's is the app's default one, Kyiv: the stand-in's two Kyiv shops, none of
 * Lviv's); its list shows them, each row only its shop's lines, a shop tapped there is shown on the map with its card,
 * whose Details open the shop's page with the shop on its own map. A phone's width, as in ServicePointsMapTest.
 */
@Config(shadows = {ShadowGoogleApiAvailability.class, ShadowGoogleApiAvailability.Light.class}, qualifiers = "w411dp-h891dp")
public class ShopsFragmentTest extends ShopAppTest {

    @Before
    public void givePlayServices() {
        ShadowGoogleApiAvailability.installPlayServices();
    }

    @Test
    public void listsTheCitysShopsAndOpensAShopsPage() throws Exception {
        MainActivity activity = launch();
        openFromMoreTab(activity, R.string.more_menu_rz_shops);
        assertTrue(waitUntil(() -> currentScreen(activity) instanceof ShopsFragment));
        tapAction(currentScreen(activity).getView().findViewById(R.id.toolbar), R.id.listMode);
        assertTrue("the city's shops are listed", waitUntil(() -> shops(activity).isShown()
                && shops(activity).getAdapter().getItemCount() == 2 && rowShowing(shops(activity), "Eldera at the station") != null));
        assertNull("and no other city's", rowShowing(shops(activity), "Eldera on Svobody"));
        View row = rowShowing(shops(activity), "Eldera on Khreshchatyk");
        assertTrue("a shop's row shows its address and no blank line or empty box", shows(row, "Kyiv, Khreshchatyk St, 1") && !showsBlankText(row));

        click(row);
        assertTrue("the shop's card shows", waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Kyiv, Khreshchatyk St, 1")));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_details));

        assertTrue("the shop's page shows", waitUntil(() -> currentScreen(activity) instanceof ShopDetailsFragment
                && shows(currentScreen(activity).getView(), "Eldera on Khreshchatyk, Kyiv")));
        View page = currentScreen(activity).getView();
        assertTrue(shows(page, "8:00-21:00") && shows(page, "Returns and exchange") && shows(page, "1 January: closed"));
        CreatorImpl.MapSurface map = find(page.findViewById(R.id.fcv_map), CreatorImpl.MapSurface.class);
        assertTrue("its map shows the shop", waitUntil(() -> map.isShown() && map.markers().size() == 1));
        assertEquals(new LatLng(50.447, 30.522), map.markers().get(0).getPosition());
    }

    @Test
    public void showsTheShopsOnTheMapAgainBackFromAShopsPage() throws Exception {
        MainActivity activity = launch();
        openFromMoreTab(activity, R.string.more_menu_rz_shops);
        assertTrue(waitUntil(() -> currentScreen(activity) instanceof ShopsFragment));
        assertTrue("the map shows the city's shops", waitUntil(() -> shopsOnMap(activity) == 2));
        tapAction(currentScreen(activity).getView().findViewById(R.id.toolbar), R.id.listMode);
        assertTrue(waitUntil(() -> shops(activity).isShown() && rowShowing(shops(activity), "Eldera on Khreshchatyk") != null));
        click(rowShowing(shops(activity), "Eldera on Khreshchatyk"));
        // the tapped shop's address goes into the search: its card shows and, once the search has run (after its
        // pause), the map holds that shop alone
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shopsOnMap(activity) == 1));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_details));
        assertTrue(waitUntil(() -> currentScreen(activity) instanceof ShopDetailsFragment));

        pressBack(activity);
        assertTrue(waitUntil(() -> currentScreen(activity) instanceof ShopsFragment));
        assertTrue("back on the shops, their map shows again what the search holds: that shop, once", waitUntil(() -> shopsOnMap(activity) == 1));
    }

    /** How many markers the shops screen's map holds; -1 while it shows no map. */
    private static int shopsOnMap(MainActivity activity) {
        View screen = currentScreen(activity) instanceof ShopsFragment ? currentScreen(activity).getView() : null;
        CreatorImpl.MapSurface map = screen == null ? null : find(screen.findViewById(R.id.fragmentContainer), CreatorImpl.MapSurface.class);
        return map == null ? -1 : map.markers().size();
    }

    /** Whether the view, or a view within it, shows a text view (an input box included) that holds no text. */
    private static boolean showsBlankText(View view) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView) return ((TextView) view).getText().length() == 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (showsBlankText(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    private static RecyclerView shops(MainActivity activity) {
        return currentScreen(activity).getView().findViewById(R.id.rv_pickups);
    }
}
