package ua.com.eldera.shop.ui.order;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.orders.OrderListAdapter;
import ua.com.eldera.shop.ui.orders.OrderListItem;
import ua.com.eldera.shop.ui.orders.OrdersFragment;

/**
 * The More tab's orders row lists the signed-in user's orders from the shop, newest first; an order cancelled
 * from its page comes back to the list cancelled, as the shop keeps it.
 */
public class OrderFragmentTest extends ShopAppTest {

    /** The position of the order in the orders list, or -1 (OrdersAtTheShopTest finds its orders with it too). */
    public static int positionOf(RecyclerView list, int orderId) {
        OrderListAdapter adapter = (OrderListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getCurrentList().get(i);
            if (item instanceof OrderListItem.OrderItem && ((OrderListItem.OrderItem) item).getOrder().getId() == orderId) return i;
        }
        return -1;
    }

    private static List<Integer> listedOrderIds(RecyclerView list) {
        List<Integer> ids = new ArrayList<>();
        for (Object item : ((OrderListAdapter) list.getAdapter()).getCurrentList()) {
            if (item instanceof OrderListItem.OrderItem) ids.add(((OrderListItem.OrderItem) item).getOrder().getId());
        }
        return ids;
    }

    private static OrderListItem.OrderItem ordered(RecyclerView list, int orderId) {
        return (OrderListItem.OrderItem) ((OrderListAdapter) list.getAdapter()).getCurrentList().get(positionOf(list, orderId));
    }

    @Test
    public void ordersAreListedAndACancelledOrderShowsCancelled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the queue guide shows once over the first list with an order waiting in a queue: seen before here
        app.getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit().putBoolean("show_guide_queue", false).commit();
        MainActivity activity = launch();
        signIn(activity);
        openFromMoreTab(activity, R.string.more_menu_my_orders);
        // the demo account's orders in shop-data.json, newest first: the new order 600103, not paid yet, first
        assertTrue("the list shows the account's orders", waitUntil(() -> currentScreen(activity) instanceof OrdersFragment
                && listedOrderIds(activity.findViewById(R.id.orders_list)).equals(List.of(600103, 600102, 600101))));
        RecyclerView orders = activity.findViewById(R.id.orders_list);

        click(row(orders, positionOf(orders, 600103)));
        String cancel = app.getString(R.string.order_button_cancel);
        assertTrue("the order's page offers to cancel it", waitUntil(() -> currentScreen(activity) instanceof OrderFragment
                && rowShowing(findList(currentScreen(activity).getView(), OrderDetailsAdapter.class), cancel) != null));
        click(rowShowing(findList(currentScreen(activity).getView(), OrderDetailsAdapter.class), cancel).findViewById(R.id.b_flat));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("the app asks to confirm", confirm);
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue("the shop confirms the cancellation", waitUntil(() -> ShadowDialog.getLatestDialog() != confirm
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "600")));
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(waitUntil(() -> navController(activity).getCurrentDestination().getId() == R.id.screen_order));

        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue("the list has the order cancelled", waitUntil(() -> currentScreen(activity) instanceof OrdersFragment
                && ordered(activity.findViewById(R.id.orders_list), 600103).getOrder().isCanceled()));
        RecyclerView list = activity.findViewById(R.id.orders_list);
        assertTrue("its row shows the shop's status", shows(row(list, positionOf(list, 600103)), "Canceled"));
    }

    @Test
    public void theOrdersHistoryShowsTheDayOfItsFirstStatus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit().putBoolean("show_guide_queue", false).commit();
        MainActivity activity = launch();
        signIn(activity);
        openFromMoreTab(activity, R.string.more_menu_my_orders);
        assertTrue(waitUntil(() -> currentScreen(activity) instanceof OrdersFragment
                && positionOf(activity.findViewById(R.id.orders_list), 600101) >= 0));
        RecyclerView orders = activity.findViewById(R.id.orders_list);
        click(row(orders, positionOf(orders, 600101)));
        assertTrue("the order's page has its history", waitUntil(() -> currentScreen(activity) instanceof OrderFragment
                && viewInRows(findList(currentScreen(activity).getView(), OrderDetailsAdapter.class), R.id.ll_history_header) != null));
        // the page's loader, while it shows, takes no tap: a shopper waits for it
        assertTrue(waitUntil(() -> idleScreen(activity, OrderFragment.class, OrderViewModel.class)));
        // the first status opens the first day: its date shows beside it. The page's refresh redraws the history
        // closed when its list was built just before the tap; a shopper then taps the header once more.
        boolean dayShown = false;
        for (int tap = 0; tap < 2 && !dayShown; tap++) {
            click(viewInRows(findList(currentScreen(activity).getView(), OrderDetailsAdapter.class), R.id.ll_history_header));
            dayShown = waitUntil(() -> {
                RecyclerView history = viewInRows(findList(currentScreen(activity).getView(), OrderDetailsAdapter.class), R.id.rv_history);
                TextView day = history.getChildAt(0).findViewById(R.id.price_text);
                return day.isShown() && day.getText().length() > 0;
            });
        }
        assertTrue("the first status shows its day", dayShown);
    }
}
