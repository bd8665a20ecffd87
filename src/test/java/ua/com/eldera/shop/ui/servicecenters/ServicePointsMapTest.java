package ua.com.eldera.shop.ui.servicecenters;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.View;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.SupportMapFragment;
import org.junit.Test;
import org.robolectric.annotation.Config;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShadowGoogleApiAvailability;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.servicecenters.points.ServiceCentreAdapter;
import ua.com.eldera.shop.ui.servicecenters.points.ServicePointsFragment;

/**
 * Job 15, the service points' map: on a device with Google Play services the points screen offers its map; the toggle
 * shows the map part (the real SupportMapFragment) in place of the list and back, and a point tapped in the list is
 * shown on the map. Robolectric's device has no maps renderer (it comes with the Play Services APK), so the map never
 * comes back ready: its markers are not reached here.
 */
@Config(shadows = ShadowGoogleApiAvailability.class)
public class ServicePointsMapTest extends ShopAppTest {

    private static boolean offers(Toolbar toolbar, int shown, int hidden) {
        Menu menu = toolbar.getMenu();
        return menu.findItem(shown).isVisible() && !menu.findItem(hidden).isVisible();
    }

    @Test
    public void mapToggleShowsTheMapInPlaceOfTheList() throws Exception {
        MainActivity activity = launch();
        navController(activity).navigate(ServicePointsFragment.Companion.createDirections("nokta", 11, "kyiv-mdm"));
        assertTrue("the city's points are listed", waitUntil(() ->
                findList(currentScreen(activity).getView(), ServiceCentreAdapter.class).getAdapter().getItemCount() == 2));
        Fragment screen = currentScreen(activity);
        RecyclerView points = findList(screen.getView(), ServiceCentreAdapter.class);
        Fragment mapFragment = screen.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue("the screen holds the package's map", mapFragment instanceof SupportMapFragment);
        View map = mapFragment.getView();
        Toolbar toolbar = screen.getView().findViewById(R.id.toolbar);
        assertTrue("the list offers the map", offers(toolbar, R.id.menu_map, R.id.menu_list));
        assertFalse(map.isShown());

        click(toolbar.findViewById(R.id.menu_map));
        assertTrue("the map shows in place of the list", waitUntil(() -> map.isShown() && !points.isShown()));
        assertTrue("the map offers the list", offers(toolbar, R.id.menu_list, R.id.menu_map));

        click(toolbar.findViewById(R.id.menu_list));
        assertTrue("the list again", waitUntil(() -> points.isShown() && !map.isShown()));

        click(rowShowing(points, "Nokta Care").findViewById(R.id.ll_root));
        assertTrue("a tapped point is shown on the map", waitUntil(() -> map.isShown() && !points.isShown()));
    }
}
