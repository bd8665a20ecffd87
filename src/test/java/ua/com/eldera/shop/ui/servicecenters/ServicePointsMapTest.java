/*
 * Walks to Nokta's Kyiv points through ServiceCentresFragmentTest, then checks that the screen's
 * SupportMapFragment and the list swap places through the toolbar's two menu items. The markers
 * and camera are read through the CreatorImpl.MapSurface found in the map's view tree, and the
 * surface's tap stands for a touch on a marker. The @Before step must run ahead of launch(), and
 * cardShows and offers read the latest dialog and the toolbar's menu.
 */
package ua.com.eldera.shop.ui.servicecenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.View;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.SupportMapFragment;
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
import ua.com.eldera.shop.ui.servicecenters.points.ServiceCentreAdapter;

/**
 * The service points' map: on a device with Google Play services (and their map renderer's stand-in) the points
 * screen offers its map; the toggle shows the map (the real SupportMapFragment) in place of the list and back, the
 * city's points stand on it as markers, and a point tapped in the list or on the map is shown there with its card.
 * A phone's width: the screen frames its points with 180dp of padding a side, which the renderer refuses on a map of
 * Robolectric's default 320dp.
 */
@Config(shadows = {ShadowGoogleApiAvailability.class, ShadowGoogleApiAvailability.Light.class}, qualifiers = "w411dp-h891dp")
public class ServicePointsMapTest extends ShopAppTest {

    // Marker positions are compared to these with LatLng equality, so they must match the served
    // points exactly; NOKTA_CARE must stay south of MOBILE_SERVICE for the camera check below.
    private static final LatLng NOKTA_CARE = new LatLng(50.4321, 30.5167);
    private static final LatLng MOBILE_SERVICE = new LatLng(50.4501, 30.5234);

    // JUnit runs this before each test body, so Play services are in place before launch() starts
    // the activity.
    @Before
    public void givePlayServices() {
        ShadowGoogleApiAvailability.installPlayServices();
    }

    // Looks at the latest dialog only, so it is false before any dialog, once that dialog is
    // dismissed, and while an older card is the one showing.
    private static boolean cardShows(String text) {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    // Both ids must be items of the toolbar's menu, since findItem gives null for an absent one
    // and the call would then throw.
    private static boolean offers(Toolbar toolbar, int shown, int hidden) {
        Menu menu = toolbar.getMenu();
        return menu.findItem(shown).isVisible() && !menu.findItem(hidden).isVisible();
    }

    @Test
    public void mapInPlaceOfTheListShowsThePointsAndATappedPointsCard() throws Exception {
        MainActivity activity = launch();
        ServiceCentresFragmentTest.openNoktaPointsInKyiv(activity);
        assertTrue("the city's points are listed", waitUntil(() ->
                findList(currentScreen(activity).getView(), ServiceCentreAdapter.class).getAdapter().getItemCount() == 2));
        Fragment screen = currentScreen(activity);
        RecyclerView points = findList(screen.getView(), ServiceCentreAdapter.class);
        // The map fragment sits in the screen's child fragments while the list shows, its view
        // held but hidden.
        Fragment mapFragment = screen.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue("the screen holds the package's map", mapFragment instanceof SupportMapFragment);
        View map = mapFragment.getView();
        Toolbar toolbar = screen.getView().findViewById(R.id.toolbar);
        assertTrue("the list offers the map", offers(toolbar, R.id.menu_map, R.id.menu_list));
        assertFalse(map.isShown());

        // map and points keep the views found before the toggle, so the checks prove these same
        // views swap visibility.
        click(toolbar.findViewById(R.id.menu_map));
        assertTrue("the map shows in place of the list", waitUntil(() -> map.isShown() && !points.isShown()));
        assertTrue("the map offers the list", offers(toolbar, R.id.menu_list, R.id.menu_map));
        CreatorImpl.MapSurface surface = find(map, CreatorImpl.MapSurface.class);
        // Both points must have markers before their positions and the camera are read.
        assertTrue("the city's points stand on the map with the app's icon", waitUntil(() -> surface.markers().size() == 2
                && surface.markers().stream().allMatch(m -> m.isVisible() && m.getIcon() != null)));
        assertTrue(surface.markers().stream().anyMatch(m -> m.getPosition().equals(NOKTA_CARE)));
        assertTrue(surface.markers().stream().anyMatch(m -> m.getPosition().equals(MOBILE_SERVICE)));
        // With the points at 50.4321 and 50.4501, a centre near 50.4411 passes, while a camera
        // left on either point fails.
        assertTrue("the camera frames both", surface.camera().target.latitude > NOKTA_CARE.latitude
                && surface.camera().target.latitude < MOBILE_SERVICE.latitude);

        // findFirst().get() throws if no marker stands at MOBILE_SERVICE; the checks above have
        // already found one.
        surface.tap(surface.markers().stream().filter(m -> m.getPosition().equals(MOBILE_SERVICE)).findFirst().get());
        assertTrue("a tapped marker's point opens its card", waitUntil(() -> cardShows("Velyka Vasylkivska St")));
        assertEquals("the camera moved to it", MOBILE_SERVICE, surface.camera().target);
        // Dismissed, so cardShows stays false until a new card opens after the list tap below.
        ShadowDialog.getLatestDialog().dismiss();

        click(toolbar.findViewById(R.id.menu_list));
        assertTrue("the list again", waitUntil(() -> points.isShown() && !map.isShown()));

        // The tap is made in list mode; the wait that follows also requires the screen to switch
        // to the map.
        click(rowShowing(points, "Nokta Care").findViewById(R.id.ll_root));
        assertTrue("a point tapped in the list is shown on the map with its card", waitUntil(() -> map.isShown()
                && !points.isShown() && cardShows("Antonovycha St")));
        assertEquals(NOKTA_CARE, surface.camera().target);
    }
}
