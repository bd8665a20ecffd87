package ua.com.eldera.shop.ui.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.com.eldera.shop.ui.order.OrderFragmentTest.positionOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.stubs.server.ShopServer;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.orders.by_phone.OrdersByPhoneFragment;
import ua.com.eldera.shop.ui.orders.by_phone.OrdersByPhoneViewModel;
import ua.com.eldera.shop.ui.orders.queue_ticket.QueueTicketFragment;

/**
 * At the pick-up shop, with the device's location (HMS Core's fused location stand-in, over the device's last
 * fix): a queue number for an order waiting there; a guest's check-in finds the shop's orders by the buyer's phone. A
 * guest's own orders offer only to sign in.
 */
public class OrdersAtTheShopTest extends ShopAppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void huaweiDeviceWithLocationAllowed() throws Exception {
        // each test starts from the shop's own data: a queue number that the other test took stays at the shop
        int port = server.port();
        server.stop();
        server = ShopServer.start(port);
        PackageInfo hmsCore = new PackageInfo();
        hmsCore.packageName = "com.huawei.hwid";
        shadowOf(app.getPackageManager()).installPackage(hmsCore);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the queue guide shows once over the first list with an order waiting in a queue: seen before here
        app.getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit().putBoolean("show_guide_queue", false).commit();
    }

    /** The device's location fix, as the location service of the activity's context reports it. */
    private static void standAt(MainActivity activity, double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** The row's button that asks for a queue number: of its two styles, the one that shows. */
    private static View ticketButton(View row) {
        View ticket = row.findViewById(R.id.v_get_ticket);
        return ticket.findViewById(R.id.firstButton).isShown() ? ticket.findViewById(R.id.firstButton) : ticket.findViewById(R.id.secondButton);
    }

    @Test
    public void waitingOrderGetsQueueNumberOnlyInTheShop() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        openFromMoreTab(activity, R.string.more_menu_my_orders);
        // the demo account's order 600102 waits at the shop on Khreshchatyk (50.447, 30.522; queue radius 300 m)
        assertTrue(waitUntil(() -> positionOf(activity.findViewById(R.id.orders_list), 600102) >= 0));
        RecyclerView orders = activity.findViewById(R.id.orders_list);

        // two kilometres away: the app names the shop to come to
        standAt(activity, 50.44, 30.489);
        click(ticketButton(row(orders, positionOf(orders, 600102))));
        assertTrue("told to come to the shop", waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Khreshchatyk St, 1")));
        ShadowDialog.getLatestDialog().dismiss();

        // in the shop: the shop issues the order's queue number and the ticket shows
        standAt(activity, 50.4471, 30.5221);
        click(ticketButton(row(orders, positionOf(orders, 600102))));
        assertTrue("the ticket shows", waitUntil(() -> currentScreen(activity) instanceof QueueTicketFragment
                && ((TextView) activity.findViewById(R.id.tv_queue_number)).getText().toString().startsWith("A")));
        assertEquals("Eldera on Khreshchatyk", ((TextView) activity.findViewById(R.id.tv_issue_place)).getText().toString());
    }

    @Test
    public void checkInFindsTheShopsOrdersByPhone() throws Exception {
        // a guest in the shop on Khreshchatyk opens the shop's check-in link
        ActivityController<MainActivity> controller = launchController();
        MainActivity activity = controller.get();
        standAt(activity, 50.4471, 30.5221);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/checkin/")));

        // no orders of their own: the shops near them (only this one within reach) for orders by a buyer's phone
        assertTrue("orders by phone open", waitUntil(() -> currentScreen(activity) instanceof OrdersByPhoneFragment));
        assertTrue(waitUntil(() -> shows(activity.findViewById(R.id.tv_pickup), "Khreshchatyk St, 1")));
        EditText phone = activity.findViewById(R.id.et_phone);
        phone.setText("+380 12");
        click(activity.findViewById(R.id.b_continue));
        assertTrue("a short phone is refused", waitUntil(() -> ((TextInputLayout) activity.findViewById(R.id.til_phone)).getError() != null));
        phone.setText("+380 67 000 00 00");
        click(activity.findViewById(R.id.b_continue));
        assertTrue("another buyer's phone finds nothing",
                waitUntil(() -> shows(activity.findViewById(R.id.coordinator_content), app.getString(R.string.orders_not_found))));
        phone.setText("+380 50 123 45 67");
        click(activity.findViewById(R.id.b_continue));

        // the demo buyer's order waiting here (not the one waiting at the station's shop, nor the received one)
        RecyclerView found = activity.findViewById(R.id.rv_list);
        assertTrue("the buyer's order here is found", waitUntil(() -> found.getAdapter().getItemCount() == 1
                && rowShowing(found, "600") != null));
        View order = row(found, 0);
        assertTrue(shows(order, "600") && shows(order, "102"));
        click(ticketButton(order));
        assertTrue("the order's queue number comes", waitUntil(() -> found.getChildAt(0).findViewById(R.id.v_queue).getVisibility() == View.VISIBLE));
        click(found.getChildAt(0).findViewById(R.id.v_queue).findViewById(R.id.button_21));
        assertTrue("its ticket opens", waitUntil(() -> currentScreen(activity) instanceof QueueTicketFragment
                && shows(activity.findViewById(R.id.tv_issue_place), "Eldera on Khreshchatyk")));
    }

    @Test
    public void searchingThePhoneAgainShowsItsOrderOnce() throws Exception {
        ActivityController<MainActivity> controller = launchController();
        MainActivity activity = controller.get();
        standAt(activity, 50.4471, 30.5221);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/checkin/")));
        assertTrue(waitUntil(() -> shows(activity.findViewById(R.id.tv_pickup), "Khreshchatyk St, 1")));
        ((EditText) activity.findViewById(R.id.et_phone)).setText("+380 50 123 45 67");
        click(activity.findViewById(R.id.b_continue));
        RecyclerView found = activity.findViewById(R.id.rv_list);
        assertTrue(waitUntil(() -> found.getAdapter().getItemCount() == 1 && rowShowing(found, "600") != null
                && idleScreen(activity, OrdersByPhoneFragment.class, OrdersByPhoneViewModel.class)));
        // the same phone once more: its one order, not twice
        click(activity.findViewById(R.id.b_continue));
        assertTrue(waitUntil(() -> idleScreen(activity, OrdersByPhoneFragment.class, OrdersByPhoneViewModel.class)));
        pause(500);
        assertEquals(1, found.getAdapter().getItemCount());
    }

    @Test
    public void twoOrdersWaitingAtTheShopShowOneTicketsButton() throws Exception {
        // a second order of the demo buyer waits at the shop on Khreshchatyk (OrderFragmentTest counts the shipped orders)
        restartServerWithOrder("{\"id\": 600105, \"account_id\": 1, \"days_ago\": 1,"
                + " \"status\": \"wait-client\", \"status_title\": \"Waiting at the shop\", \"purchases\": [[1203, 1]],"
                + " \"pickup\": \"shop-1\", \"payment_id\": 1, \"queue\": {\"radius\": 300}}");
        ActivityController<MainActivity> controller = launchController();
        MainActivity activity = controller.get();
        standAt(activity, 50.4471, 30.5221);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/checkin/")));
        assertTrue(waitUntil(() -> shows(activity.findViewById(R.id.tv_pickup), "Khreshchatyk St, 1")));
        ((EditText) activity.findViewById(R.id.et_phone)).setText("+380 50 123 45 67");
        click(activity.findViewById(R.id.b_continue));
        RecyclerView found = activity.findViewById(R.id.rv_list);
        String both = app.getString(R.string.ticket_button_title, 2);
        assertTrue("one button for both orders' tickets", waitUntil(() -> rowShowing(found, both) != null));
        assertTrue("no wordless button beside it", !rowShowing(found, both).findViewById(R.id.queueTicketsButton).isShown());
    }

    @Test
    public void guestsEmptyOrdersOfferToSignInOnly() throws Exception {
        MainActivity activity = launch();
        openFromMoreTab(activity, R.string.more_menu_my_orders);
        assertTrue("the orders are empty and ask the guest to sign in", waitUntil(() -> currentScreen(activity) instanceof OrdersFragment
                && shows(activity.findViewById(R.id.empty_view), app.getString(R.string.orders_empty_title))
                && shows(activity.findViewById(R.id.empty_view), app.getString(R.string.action_login))));
        View empty = activity.findViewById(R.id.empty_view);
        assertTrue("no review's buttons", !shows(empty, app.getString(R.string.common_leave_comment))
                && !shows(empty, app.getString(R.string.product_card_get_bonus_points)));
    }
}
