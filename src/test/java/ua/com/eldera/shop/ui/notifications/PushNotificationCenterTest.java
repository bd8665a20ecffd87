package ua.com.eldera.shop.ui.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.infopage.InfoPageFragment;
import ua.com.eldera.shop.ui.login.LoginFragment;

/**
 * A push message received by the messaging service is shown, opening it routes to its screen, and it is saved and
 * listed in the notification centre, whose row opens the same screen.
 */
public class PushNotificationCenterTest extends ShopAppTest {

    @Test
    public void receivedPushIsShownOpenedSavedAndListed() throws Exception {
        // launched as launch() does, keeping the controller: the opened notification's intent goes to the running activity
        ActivityController<MainActivity> controller = launchController();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = controller.get();

        receivePush(Map.of("type", "info_page", "name", "delivery", "title", "Free delivery from 2000 UAH", "message", "See the new delivery terms."));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(waitUntil(() -> shadowOf(manager).getAllNotifications().size() == 1));
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Free delivery from 2000 UAH", String.valueOf(shown.extras.getCharSequence(NotificationCompat.EXTRA_TITLE)));

        // Opening the notification hands its intent to the running main activity, which opens the push's info page.
        NavController nav = navController(activity);
        controller.newIntent(shadowOf(shown.contentIntent).getSavedIntent());
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.infoPageFragment));

        openFromMoreTab(activity, R.string.more_menu_my_notifications);
        View root = activity.getWindow().getDecorView();
        assertTrue(waitUntil(() -> find(root, TabLayout.class) != null && find(root, TabLayout.class).getTabCount() == 2));
        click(((ViewGroup) find(root, TabLayout.class).getChildAt(0)).getChildAt(1));
        assertTrue(waitUntil(() -> titles(root).size() == 1));
        assertEquals(List.of("Free delivery from 2000 UAH"), titles(root));

        // Tapping the listed notification opens its screen again, over the centre; the centre's view model then asks a
        // guest to sign in, as its resetState does, and back from the sign-in shows the shop's delivery page, its title and text.
        click(row(notificationsList(root), 0).findViewById(R.id.cv_background));
        assertTrue(waitUntil(() -> destinations(nav).lastIndexOf(R.id.infoPageFragment) > destinations(nav).indexOf(R.id.notification_center_fragment)
                && currentScreen(activity) instanceof LoginFragment));
        pressBack(activity);
        assertTrue("the delivery page shows its title and text", waitUntil(() -> currentScreen(activity) instanceof InfoPageFragment
                && "Delivery and payment".contentEquals(((Toolbar) currentScreen(activity).requireView().findViewById(R.id.toolbar)).getTitle())
                && shadowOf((WebView) currentScreen(activity).requireView().findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data
                        .contains("A courier costs 99 UAH")));
    }

    @Test
    public void listedNotificationsButtonOpensItsPage() throws Exception {
        MainActivity activity = launch();
        receivePush(Map.of("type", "orders", "title", "Delivery terms changed", "message", "See the new delivery terms.",
                "buttons", "[{\"title\":\"Delivery terms\",\"type\":\"info_page\",\"name\":\"delivery\"}]"));

        openFromMoreTab(activity, R.string.more_menu_my_notifications);
        View root = activity.getWindow().getDecorView();
        assertTrue(waitUntil(() -> find(root, TabLayout.class) != null && find(root, TabLayout.class).getTabCount() == 2));
        click(((ViewGroup) find(root, TabLayout.class).getChildAt(0)).getChildAt(1));
        assertTrue(waitUntil(() -> titles(root).size() == 1));

        // the button's page is named by the button, as a guest the centre asks to sign in over it first
        click(row(notificationsList(root), 0).findViewById(R.id.b_action1));
        assertTrue(waitUntil(() -> currentScreen(activity) instanceof LoginFragment));
        pressBack(activity);
        assertTrue("the button's delivery page shows its title", waitUntil(() -> currentScreen(activity) instanceof InfoPageFragment
                && "Delivery and payment".contentEquals(((Toolbar) currentScreen(activity).requireView().findViewById(R.id.toolbar)).getTitle())));
    }

    private static List<Integer> destinations(NavController nav) {
        List<Integer> ids = new ArrayList<>();
        for (NavBackStackEntry entry : nav.getCurrentBackStack().getValue()) ids.add(entry.getDestination().getId());
        return ids;
    }

    /** Titles of the notifications listed by either tab's list (both tabs use the same adapter). */
    private static List<String> titles(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof NotificationCenterItemsAdapter) {
            for (Object item : ((NotificationCenterItemsAdapter) ((RecyclerView) view).getAdapter()).getCurrentList()) {
                if (item instanceof NotificationItem) out.add(((NotificationItem) item).getNotification().getTitle());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(titles(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The list (of the shown tab) whose adapter holds notifications. */
    private static RecyclerView notificationsList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof NotificationCenterItemsAdapter
                && !titles(view).isEmpty()) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = notificationsList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
