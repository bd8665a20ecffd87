package ua.com.eldera.shop.ui.servicecenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.servicecenters.centres.ServiceCentresAdapter;
import ua.com.eldera.shop.ui.servicecenters.points.ServiceCentreAdapter;

/** The More tab's information screen's service centres: a producer, its goods' section and a city list that city's service points. */
public class ServiceCentresFragmentTest extends ShopAppTest {

    /**
     * From the More tab: the information row, its service centres button, then producer Nokta, its smartphones and Kyiv,
     * each tapped as the steps list them; returns when the points screen shows.
     */
    static void openNoktaPointsInKyiv(MainActivity activity) throws InterruptedException {
        openFromMoreTab(activity, R.string.more_menu_information);
        assertTrue(waitUntil(() -> activity.findViewById(R.id.b_service_centres) != null && activity.findViewById(R.id.b_service_centres).isShown()));
        click(activity.findViewById(R.id.b_service_centres));

        // the producers of the stand-in's service points, under their first letters
        assertTrue("the producers show", waitUntil(() -> findList(currentScreen(activity).getView(), ServiceCentresAdapter.class) != null
                && rowShowing(findList(currentScreen(activity).getView(), ServiceCentresAdapter.class), "Nokta") != null));
        RecyclerView steps = findList(currentScreen(activity).getView(), ServiceCentresAdapter.class);
        assertTrue(rowShowing(steps, "Kavo") != null);
        click(rowShowing(steps, "Nokta").findViewById(R.id.producer));
        // Nokta's points serve smartphones only
        assertTrue("the producer's sections show", waitUntil(() -> rowShowing(steps, "Smartphones") != null));
        assertNull(rowShowing(steps, "Laptops"));
        click(rowShowing(steps, "Smartphones").findViewById(R.id.section));
        assertTrue("the section's cities show", waitUntil(() -> rowShowing(steps, "Kyiv") != null));
        assertNull(rowShowing(steps, "Lviv"));
        click(rowShowing(steps, "Kyiv").findViewById(R.id.city));
        assertTrue(waitUntil(() -> navController(activity).getCurrentDestination().getId() == R.id.screen_service_points));
    }

    @Test
    public void producerSectionAndCityListTheCitysServicePoints() throws Exception {
        MainActivity activity = launch();
        NavController nav = navController(activity);
        openNoktaPointsInKyiv(activity);
        assertTrue("the city's points are listed", waitUntil(() -> findList(currentScreen(activity).getView(), ServiceCentreAdapter.class) != null
                && findList(currentScreen(activity).getView(), ServiceCentreAdapter.class).getAdapter().getItemCount() == 2));
        RecyclerView points = findList(currentScreen(activity).getView(), ServiceCentreAdapter.class);
        assertTrue(shows(rowShowing(points, "Mobile Service Kyiv"), "Velyka Vasylkivska St"));
        assertTrue(rowShowing(points, "Nokta Care") != null);
        assertNull("the coffee machines' point is not Nokta's", rowShowing(points, "Coffee Tech"));

        // without Google Play services the app offers no map: a point opens its card
        click(rowShowing(points, "Nokta Care").findViewById(R.id.ll_root));
        assertTrue("the point's card opens", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.dest_service_point_info_dialog_2
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Antonovycha St")));
    }
}
