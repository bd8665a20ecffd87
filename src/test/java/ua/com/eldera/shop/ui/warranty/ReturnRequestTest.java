package ua.com.eldera.shop.ui.warranty;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import ua.com.eldera.shop.MoreTab;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.warranty.create.WarrantyCreateFragment;
import ua.com.eldera.shop.ui.warranty.create.WarrantyCreateProductsFragment;
import ua.com.eldera.shop.ui.warranty.create.WarrantyCreateReasonsFragment;
import ua.com.eldera.shop.ui.warranty.tickets.WarrantyTicketsAdapter;
import ua.com.eldera.shop.ui.warranty.tickets.WarrantyTicketsFragment;

/**
 * A received order's good returned through the order's Return button, or handed in through its Service button;
 * the request is listed among the service requests.
 */
public class ReturnRequestTest extends ShopAppTest {

    /** The radio button or check box within the view that shows just the text, or null. */
    private static CompoundButton choice(View view, String text) {
        if (view instanceof CompoundButton && view.isShown() && text.contentEquals(((TextView) view).getText())) return (CompoundButton) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CompoundButton found = choice(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits for the shown screen of the type to offer the choice and taps it. */
    private static void choose(MainActivity activity, Class<?> screen, String text) throws InterruptedException {
        assertTrue("the screen offers " + text, waitUntil(() -> screen.isInstance(currentScreen(activity))
                && choice(currentScreen(activity).getView(), text) != null));
        click(choice(currentScreen(activity).getView(), text));
    }

    @Test
    public void returnRequestIsSentAndListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the queue guide shows once over the first list with an order waiting in a queue: seen before here
        app.getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit().putBoolean("show_guide_queue", false).commit();
        MainActivity activity = launch();
        signIn(activity);

        // order 600101 of shop-data.json, received, can be returned: its phone chosen on the return's goods
        MoreTab.openOrder(activity, 600101);
        MoreTab.tapOrderButton(activity, R.string.order_return);
        assertTrue("the return lists the order's goods", waitUntil(() -> currentScreen(activity) instanceof WarrantyCreateProductsFragment
                && rowShowing(activity.findViewById(R.id.recycler_view), "Nokta X5 6/128GB Black") != null));
        click(rowShowing(activity.findViewById(R.id.recycler_view), "Nokta X5 6/128GB Black"));

        // the reason, what the shop is to do and whether the good is complete
        choose(activity, WarrantyCreateReasonsFragment.class, "The goods did not suit me");
        choose(activity, WarrantyCreateReasonsFragment.class, "Wrong size or colour");
        choose(activity, WarrantyCreateReasonsFragment.class, "Refund in cash at the shop");
        click(activity.findViewById(R.id.rb_full_equipment_yes));
        click(activity.findViewById(R.id.b_save));
        assertTrue("back on the goods", waitUntil(() -> currentScreen(activity) instanceof WarrantyCreateProductsFragment
                && activity.findViewById(R.id.b_continue).isShown()));
        click(activity.findViewById(R.id.b_continue));

        // the buyer's fields come filled from the account; the goods are brought to the shop
        choose(activity, WarrantyCreateFragment.class, "Bring to the shop");
        click(activity.findViewById(R.id.b_checkout));
        assertTrue("the shop gives the request's number", waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "R-600101-")));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        assertTrue("the service requests list the return", waitUntil(() -> currentScreen(activity) instanceof WarrantyTicketsFragment
                && rowShowing(findList(currentScreen(activity).getView(), WarrantyTicketsAdapter.class), "R-600101-") != null));
        RecyclerView tickets = findList(currentScreen(activity).getView(), WarrantyTicketsAdapter.class);
        assertTrue("with its good", shows(rowShowing(tickets, "R-600101-"), "Nokta X5 6/128GB Black"));
    }

    /** On a phone-sized screen, one of a received order's three goods handed in for service: the goods' rows leave Continue its room. */
    @Test
    @Config(qualifiers = "w411dp-h820dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void serviceRequestForOneOfThreeGoodsIsSentOnPhoneSizedScreen() throws Exception {
        // the shop's data and the received order 600104 of three goods (OrderFragmentTest counts the shipped orders)
        restartServerWithOrder("{\"id\": 600104, \"account_id\": 1, \"days_ago\": 20,"
                + " \"status\": \"complete\", \"status_title\": \"Received\", \"purchases\": [[1101, 1], [1202, 1], [2201, 1]],"
                + " \"pickup\": \"shop-1\", \"payment_id\": 1, \"warranty_service\": true,"
                + " \"serial_numbers\": {\"1101\": [\"BB14-600104-01\"], \"1202\": [], \"2201\": [\"ZR3-600104-01\"]}}");
        RuntimeEnvironment.getApplication().getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit()
                .putBoolean("show_guide_queue", false).commit();
        MainActivity activity = launch();
        signIn(activity);

        MoreTab.openOrder(activity, 600104);
        MoreTab.tapOrderButton(activity, R.string.order_service);
        assertTrue("the service lists the order's goods", waitUntil(() -> currentScreen(activity) instanceof WarrantyCreateProductsFragment
                && rowShowing(activity.findViewById(R.id.recycler_view), "Zephyr Robo R3") != null));
        click(rowShowing(activity.findViewById(R.id.recycler_view), "Zephyr Robo R3"));
        choose(activity, WarrantyCreateReasonsFragment.class, "Works with faults");
        choose(activity, WarrantyCreateReasonsFragment.class, "The battery runs down quickly");
        choose(activity, WarrantyCreateReasonsFragment.class, "Repair under warranty");
        click(activity.findViewById(R.id.rb_warranty_card_yes));
        click(activity.findViewById(R.id.rb_full_equipment_yes));
        click(activity.findViewById(R.id.b_save));
        assertTrue("back on the goods", waitUntil(() -> currentScreen(activity) instanceof WarrantyCreateProductsFragment
                && activity.findViewById(R.id.b_continue).isShown()));
        click(activity.findViewById(R.id.b_continue));

        choose(activity, WarrantyCreateFragment.class, "Bring to the shop");
        click(activity.findViewById(R.id.b_checkout));
        assertTrue("the shop gives the request's number", waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "S-600104-")));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue("the service requests list it with its good", waitUntil(() -> currentScreen(activity) instanceof WarrantyTicketsFragment
                && shows(rowShowing(findList(currentScreen(activity).getView(), WarrantyTicketsAdapter.class), "S-600104-"), "Zephyr Robo R3")));
    }
}
