package ua.com.eldera.shop.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.market.chats.MarketChatsFragment;
import ua.com.eldera.shop.ui.profile.personal_info.ProfilePersonalInfoFragment;
import ua.com.eldera.shop.ui.warranty.tickets.WarrantyTicketsFragment;

/** The shop's links to a signed-in shopper's cabinet open their screens: the chats with sellers, the service requests, the personal information. */
public class CabinetLinksTest extends ShopAppTest {

    @Test
    public void cabinetLinksOpenTheirScreens() throws Exception {
        ActivityController<MainActivity> controller = launchController();
        MainActivity activity = controller.get();
        signIn(activity);

        open(controller, "https://shop.example/cabinet/market/");
        assertTrue("the chats with sellers show", waitUntil(() -> currentScreen(activity) instanceof MarketChatsFragment
                && shows(currentScreen(activity).getView(), "Gadget Corner")));

        open(controller, "https://shop.example/cabinet/orders/requests/");
        assertTrue("the service requests show", waitUntil(() -> currentScreen(activity) instanceof WarrantyTicketsFragment
                && shows(currentScreen(activity).getView(), activity.getString(R.string.warranty_tickets_empty_title))));

        open(controller, "https://shop.example/cabinet/tracking/");
        assertTrue("the personal information shows", waitUntil(() -> currentScreen(activity) instanceof ProfilePersonalInfoFragment
                && shows(activity.getWindow().getDecorView(), activity.getString(R.string.profile_personal_info_title))));
    }

    /** The link, followed to the running app. */
    private static void open(ActivityController<MainActivity> controller, String link) {
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
