/*
 * Delivers view links to an already running main activity and checks which fragment becomes the
 * current screen and what text it shows. The signed-in test sends three links one after another to
 * the same controller, so each later link reaches an activity already showing the previous screen.
 * The guest test sends the orders link without signing in and reads the empty view's title and
 * message slots separately. Every check waits with waitUntil, since the screen is read some time
 * after the intent is delivered.
 */
package ua.com.eldera.shop.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.market.chats.MarketChatsFragment;
import ua.com.eldera.shop.ui.orders.OrdersFragment;
import ua.com.eldera.shop.ui.profile.personal_info.ProfilePersonalInfoFragment;
import ua.com.eldera.shop.ui.warranty.tickets.WarrantyTicketsFragment;

/** The shop's links to a signed-in shopper's cabinet open their screens: the chats with sellers, the service requests, the personal information. */
public class CabinetLinksTest extends ShopAppTest {

    @Test
    public void cabinetLinksOpenTheirScreens() throws Exception {
        ActivityController<MainActivity> controller = launchController();
        MainActivity activity = controller.get();
        // The guest test below leaves out this call, which is the only difference in setup between
        // the two tests.
        signIn(activity);

        open(controller, "https://shop.example/cabinet/market/");
        assertTrue("the chats with sellers show", waitUntil(() -> currentScreen(activity) instanceof MarketChatsFragment
                && shows(currentScreen(activity).getView(), "Gadget Corner")));

        open(controller, "https://shop.example/cabinet/orders/requests/");
        assertTrue("the service requests show", waitUntil(() -> currentScreen(activity) instanceof WarrantyTicketsFragment
                && shows(currentScreen(activity).getView(), activity.getString(R.string.warranty_tickets_empty_title))));

        open(controller, "https://shop.example/cabinet/tracking/");
        // Unlike the two checks above, this one searches the whole decor view, so the title
        // matches even when it is drawn outside the fragment's own view.
        assertTrue("the personal information shows", waitUntil(() -> currentScreen(activity) instanceof ProfilePersonalInfoFragment
                && shows(activity.getWindow().getDecorView(), activity.getString(R.string.profile_personal_info_title))));
    }

    /** A guest's link to the orders shows the empty orders with their title in the title's place and the sign-in message in the message's. */
    @Test
    public void ordersLinkShowsAGuestTheEmptyOrdersTitleAndMessage() throws Exception {
        ActivityController<MainActivity> controller = launchController();
        MainActivity activity = controller.get();
        open(controller, "https://shop.example/cabinet/orders/");
        assertTrue("the empty orders show", waitUntil(() -> currentScreen(activity) instanceof OrdersFragment
                && shows(activity.findViewById(R.id.empty_view), activity.getString(R.string.orders_empty_title))));
        // The empty view is read only after the wait above has seen it show the title.
        View empty = activity.findViewById(R.id.empty_view);
        // Looking up titleText and messageText inside the empty view ties each string to its own
        // slot. The wait above matched the title anywhere in the empty view, so it does not check
        // this.
        assertTrue("the title says there are no orders", shows(empty.findViewById(R.id.titleText), activity.getString(R.string.orders_empty_title)));
        assertTrue("the message asks to sign in", shows(empty.findViewById(R.id.messageText), activity.getString(R.string.orders_empty_auth_message)));
    }

    /** The link, followed to the running app. */
    private static void open(ActivityController<MainActivity> controller, String link) {
        // newIntent hands the intent to the existing activity instead of building a new one, so
        // one activity receives every link of a test.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
