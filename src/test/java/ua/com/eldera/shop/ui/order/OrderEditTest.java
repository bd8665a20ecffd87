package ua.com.eldera.shop.ui.order;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import ua.com.eldera.shop.MoreTab;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.checkout.CheckoutAppTest;

/**
 * An order that the shop lets its buyer edit (600103 of the stand-in's data: two wired earphones, new) gets a
 * good added through the edit checkout's search and is saved under its own number, which then lists the new good and sum.
 */
public class OrderEditTest extends CheckoutAppTest {

    private static RecyclerView details(MainActivity activity) {
        return findList(currentScreen(activity).getView(), OrderDetailsAdapter.class);
    }

    @Test
    public void anEditableOrderGetsAGoodAddedAndSavedUnderItsOwnNumber() throws Exception {
        // the queue guide shows once over the first list with an order waiting in a queue: seen before here
        RuntimeEnvironment.getApplication().getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit()
                .putBoolean("show_guide_queue", false).commit();
        MainActivity activity = launch();
        signIn(activity);
        NavController nav = navController(activity);
        MoreTab.openOrder(activity, 600103);
        // the page shows the listed order while it loads it again, and takes no edit until then: a shopper waits for it
        assertTrue(waitUntil(() -> idleScreen(activity, OrderFragment.class, OrderViewModel.class)));
        MoreTab.tapOrderButton(activity, R.string.order_details_edit);

        assertTrue("the checkout edits the order", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.dest_checkout_fragment
                && shows(activity.getWindow().getDecorView(), "Editing the order")
                && shows(((RecyclerView) activity.findViewById(R.id.rv_checkout_orders)).getChildAt(0), "Vesta Wired Basic")));
        click(((RecyclerView) activity.findViewById(R.id.rv_checkout_orders)).getChildAt(0).findViewById(R.id.b_add_offer));
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.fragment_checkout_search_offer));
        View search = currentScreen(activity).requireView();
        ((EditText) search.findViewById(R.id.et_search)).setText("Lumo Buds");
        RecyclerView found = search.findViewById(R.id.list);
        assertTrue("the shop finds the good", waitUntil(() -> rowShowing(found, "Lumo Buds 2") != null));
        click(rowShowing(found, "Lumo Buds 2"));
        click(search.findViewById(R.id.fab_add));
        assertTrue("the order lists the added good", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.dest_checkout_fragment
                && shows(((RecyclerView) activity.findViewById(R.id.rv_checkout_orders)).getChildAt(0), "Lumo Buds 2")));

        confirmOrderPaidBy(activity, "Cash on receipt");
        assertTrue("the shop saves the order under its number", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.thanksFragment
                && ((RecyclerView) activity.findViewById(R.id.items_list)).getChildCount() == 1
                && shows(((RecyclerView) activity.findViewById(R.id.items_list)).getChildAt(0), "Order No. 600103")));
        click(((RecyclerView) activity.findViewById(R.id.items_list)).getChildAt(0).findViewById(R.id.cv_background));
        // 2 x 399 and 1999, picked up at no cost
        assertTrue("the order lists both goods and the new sum", waitUntil(() -> currentScreen(activity) instanceof OrderFragment
                && rowShowing(details(activity), "Lumo Buds 2") != null && rowShowing(details(activity), "Vesta Wired Basic") != null
                && "2797".equals(shownDigits(viewInRows(details(activity), R.id.tv_total), R.id.tv_total))));
    }
}
