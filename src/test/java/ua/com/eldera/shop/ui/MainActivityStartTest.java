/*
 * Starts the app the way a launcher and a link would, and inspects the main activity that results.
 * The first test checks that the application object is the app's own class and that the launch
 * intent resolves to MainActivity. It then reads the bottom navigation's menu, checked item and
 * drawn labels, and taps the last tab to see the destination change. labelColor and labelIn find a
 * tab's visible label by walking its view tree. The second test builds the activity directly from
 * a view intent and idles the main looper before reading the navigation destination.
 */
package ua.com.eldera.shop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.navigation.NavController;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;

/** The app starts from the manifest's launcher and shows the main screen with its bottom navigation; a link opens its screen. */
public class MainActivityStartTest extends ShopAppTest {

    @Test
    public void launcherShowsHomeTabWithBottomNavigation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Comparing the component's class name pins the manifest's launcher entry to MainActivity.
        // A null launch intent fails here with a NullPointerException.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = launch();

        BottomNavigationView bottomNav = activity.findViewById(R.id.bottom_nav);
        // Five items, matching the five labels checked in the loop below.
        assertEquals(5, bottomNav.getMenu().size());
        NavController controller = navController(activity);
        assertEquals(R.id.screen_home, controller.getCurrentDestination().getId());
        assertTrue(bottomNav.getMenu().findItem(R.id.bottom_nav_home).isChecked());
        // each tab shows its label on the bar, and the checked tab's label is coloured apart from the others
        for (int label : new int[]{R.string.menu_home, R.string.menu_sections, R.string.menu_cart, R.string.menu_wishlists, R.string.common_more}) {
            assertTrue(shows(bottomNav, activity.getString(label)));
        }
        // Home is the checked tab and cart is not, so their labels are expected to differ in
        // colour.
        assertNotEquals(labelColor(bottomNav, R.id.bottom_nav_home), labelColor(bottomNav, R.id.bottom_nav_cart));

        tapTab(activity, R.id.bottom_nav_fat_menu);
        assertEquals(R.id.screen_fat_menu, controller.getCurrentDestination().getId());
    }

    /** The colour of the label that a tab's item shows. */
    private static int labelColor(View view, int item) {
        // The tab item is found by its menu id. If labelIn finds no visible TextView it returns
        // null, and this call throws a NullPointerException.
        return labelIn(view.findViewById(item)).getCurrentTextColor();
    }

    /**
     * Depth-first search that returns the first visible TextView in child order. A view that is
     * neither a TextView nor a ViewGroup ends its branch with null. Only the TextView's own
     * visibility is tested, not its parents'.
     */
    private static TextView labelIn(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) return (TextView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = labelIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void linkOpensItsScreen() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/cart/"));
        // The link is the activity's starting intent, so it is handled during setup rather than
        // delivered afterwards through newIntent.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // Idling the main looper runs the work posted during setup before the destination is read.
        ShadowLooper.idleMainLooper();

        assertEquals(R.id.screen_cart, navController(activity).getCurrentDestination().getId());
        assertTrue("the empty cart says so", waitUntil(() -> shows(activity.findViewById(R.id.recycler_view), activity.getString(R.string.cart_empty_hint))));
    }
}
