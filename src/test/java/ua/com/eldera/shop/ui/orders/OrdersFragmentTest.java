package ua.com.eldera.shop.ui.orders;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;

/** Job 14: the orders screen lists the signed-in user's orders from the shop, newest first. */
public class OrdersFragmentTest extends ShopAppTest {

    private static List<Integer> listedOrderIds(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.orders_list);
        List<Integer> ids = new ArrayList<>();
        if (list == null || list.getAdapter() == null) return ids;
        for (Object item : ((OrderListAdapter) list.getAdapter()).getCurrentList()) {
            if (item instanceof OrderListItem.OrderItem) ids.add(((OrderListItem.OrderItem) item).getOrder().getId());
        }
        return ids;
    }

    @Test
    public void listsSignedInUsersOrders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the queue guide (job 26) shows once, over the first list with an order waiting in a queue: seen before here
        app.getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit().putBoolean("show_guide_queue", false).commit();
        MainActivity activity = launch();
        NavController nav = navController(activity);
        signIn(activity);

        nav.navigate(OrdersFragment.NavArgs.toDirections(false, null));
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.screen_orders, nav.getCurrentDestination().getId());

        // the demo account's orders in shop-data.json, the stand-in answers newest first
        List<Integer> expected = Arrays.asList(600103, 600102, 600101);
        waitUntil(() -> listedOrderIds(activity).equals(expected));
        assertEquals(expected, listedOrderIds(activity));
    }
}
