/*
 * Drives the running main activity through one push of the add-to-cart kind. The push data goes in
 * through receivePush, and the single notification it raises is read back from the notification
 * manager. The intent saved in that notification's content PendingIntent is then handed to the
 * same activity as a new intent. The test waits on the navigation controller for the cart
 * destination, and on the cart list and checkout button for the offer the push named. Every check
 * is a waitUntil inside assertTrue, so a condition that never comes true fails the test.
 */
package ua.com.eldera.shop.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import java.util.Map;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.cart.CartItem;
import ua.com.eldera.shop.ui.cart.CartItemsAdapter;

/** A push of the "add to cart" kind: opening it puts its goods in the cart and opens the cart showing them. */
public class PushAddToCartTest extends ShopAppTest {

    @Test
    public void openedAddToCartPushFillsAndOpensTheCart() throws Exception {
        // The controller is kept, not just the activity, because the notification's intent is
        // delivered later through controller.newIntent to this already running activity.
        ActivityController<MainActivity> controller = launchController();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = controller.get();

        // The ids value 1001 is the offer id that the cart check below matches against.
        receivePush(Map.of("type", "add_to_cart", "ids", "1001", "title", "Your phone is waiting", "message", "We kept it for you."));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is awaited, so get(0) on the next line reads the one this push
        // raised.
        assertTrue(waitUntil(() -> shadowOf(manager).getAllNotifications().size() == 1));
        Notification shown = shadowOf(manager).getAllNotifications().get(0);

        NavController nav = navController(activity);
        // The shadow of contentIntent gives back the Intent it wraps. Delivering it with newIntent
        // opens the notification in the existing activity instead of starting a second one.
        controller.newIntent(shadowOf(shown.contentIntent).getSavedIntent());
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.screen_cart));
        // offer 1001 of the stand-in's data, priced 12999 by the shop
        assertTrue(waitUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            // The adapter's current list holds more than one kind of item, so only OfferCartItem
            // entries are checked for offer id 1001.
            for (Object item : ((CartItemsAdapter) list.getAdapter()).getCurrentList()) {
                if (item instanceof CartItem.OfferCartItem
                        && ((CartItem.OfferCartItem) item).getCartProduct().getOffer().getId() == 1001) return true;
            }
            return false;
        }));
        // replaceAll drops every non-digit, so a label with spaces or currency text around 12999
        // still reads as digits ending in 12999.
        assertTrue("the cart's shown checkout button carries the shop's price", waitUntil(() -> shownCheckoutButton(activity) != null
                && shownCheckoutButton(activity).getText().toString().replaceAll("\\D", "").endsWith("12999")));
    }
}
