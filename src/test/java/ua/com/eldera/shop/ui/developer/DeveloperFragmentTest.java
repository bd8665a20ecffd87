package ua.com.eldera.shop.ui.developer;

import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.navigation.NavController;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.more.MoreNavigation;

/** The developer screen: opened from the more tab by its action (no row of the tab leads to it), it shows its rows; its test pushes row opens the push screen. */
public class DeveloperFragmentTest extends ShopAppTest {

    @Test
    public void developerScreenOpensFromTheMoreTab() throws Exception {
        MainActivity activity = launch();
        NavController nav = navController(activity);
        click(activity.findViewById(R.id.bottom_nav_more));
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.screen_more));
        nav.navigate(MoreNavigation.Companion.developerDirections());
        assertTrue(waitUntil(() -> activity.findViewById(R.id.tv_show_notification_menu) != null
                && activity.findViewById(R.id.tv_show_notification_menu).isShown()));
        View root = activity.getWindow().getDecorView();
        assertTrue(shows(root, activity.getString(R.string.dev_requests_history)));

        // its test pushes row opens the push screen, with the example pushes to choose from
        click(activity.findViewById(R.id.tv_show_notification_menu));
        assertTrue("the test pushes screen shows", waitUntil(() -> currentScreen(activity) instanceof PushFragment
                && shows(activity.getWindow().getDecorView(), "Info page")));
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.dev_send_push)));
    }
}
