/*
 * Checks two checkout failure paths, each starting from checkoutAsDemoUser. In the first, an order
 * is placed, the user returns home from the thank-you screen, and the same good is bought and
 * confirmed again. The refusal must come as a dialog titled with the duplication string while the
 * checkout stays. In the second, courier delivery is chosen with no address. Selecting it must
 * keep the delivery step; after going back, confirming must show the delivery error in a snackbar
 * and keep the checkout. title and dialogTitled read the title of the latest Robolectric dialog
 * from AppCompat's alert title view.
 */
package ua.com.eldera.shop.ui.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.MainActivity;

/** Checkout's error paths: an order that misses a required field or that the shop refuses is explained and not placed. */
public class CheckoutErrorsTest extends CheckoutAppTest {

    private static String title(Dialog dialog) {
        // String.valueOf turns a null title text into "null", so the comparison below fails
        // instead of throwing.
        return String.valueOf(((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText());
    }

    private static boolean dialogTitled(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts, and only while it still shows, so an earlier dismissed
        // dialog can't satisfy the wait.
        return dialog != null && dialog.isShowing() && title.equals(title(dialog));
    }

    /** The shop refuses an order that repeats one just placed; the app explains why and stays on the checkout. */
    @Test
    public void repeatedOrderIsRefusedAndCheckoutStays() throws Exception {
        MainActivity activity = checkoutAsDemoUser("Nokta X5 6/128GB Black");
        NavController nav = navController(activity);
        // The first order is confirmed with the checkout's defaults, no delivery or payment chosen
        // by the test.
        click(activity.findViewById(R.id.btn_confirm_order));
        assertTrue("the first order is placed", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.thanksFragment));
        // the thank-you screen's button leads back to the shop
        assertTrue(waitUntil(() -> activity.findViewById(R.id.b_home).isShown()));
        // The home button leaves the thank-you screen so checkoutFromCart can buy again from the
        // offer page.
        click(activity.findViewById(R.id.b_home));

        // the same good again, at once
        checkoutFromCart(activity, "Nokta X5 6/128GB Black");
        // This second confirm sends an order identical to the one just placed.
        click(activity.findViewById(R.id.btn_confirm_order));

        String title = activity.getString(R.string.dialog_title_duplication_info);
        assertTrue("the app explains the refusal", waitUntil(() -> dialogTitled(title)));
        // The refused order leaves navigation on the checkout.
        assertEquals(R.id.dest_checkout_fragment, nav.getCurrentDestination().getId());
    }

    /** Courier delivery needs an address: the delivery step keeps the user, and the checkout places nothing without one. */
    @Test
    public void courierWithoutAddressIsNotPlaced() throws Exception {
        MainActivity activity = checkoutAsDemoUser("Nokta X5 8/256GB Blue");
        NavController nav = navController(activity);
        RecyclerView orders = activity.findViewById(R.id.rv_checkout_orders);
        click(orders.getChildAt(0).findViewById(R.id.tv_delivery_choose));
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.dest_delivery_fragment_2));
        RadioGroup methods = currentScreen(activity).requireView().findViewById(R.id.delivery_group);
        assertTrue(waitUntil(() -> methods.getChildCount() == 2));
        for (int i = 0; i < methods.getChildCount(); i++) {
            RadioButton method = (RadioButton) methods.getChildAt(i);
            // Checks the courier option directly instead of clicking it; the wait below then
            // relies on the courier's services being loaded.
            if ("Courier".contentEquals(method.getText())) method.setChecked(true);
        }
        assertTrue("the courier's services show", waitUntil(() -> ((ViewGroup) currentScreen(activity).requireView()
                .findViewById(R.id.payment_group)).getChildCount() > 0));

        // Selecting with the courier chosen but no address given.
        click(currentScreen(activity).requireView().findViewById(R.id.b_select));
        // Checked right after the click, with no wait.
        assertEquals("no address: the delivery step stays", R.id.dest_delivery_fragment_2, nav.getCurrentDestination().getId());

        // Back to the checkout with no delivery set for the order.
        pressBack(activity);
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.dest_checkout_fragment
                && activity.findViewById(R.id.btn_confirm_order).isShown()));
        click(activity.findViewById(R.id.btn_confirm_order));
        String message = activity.getString(R.string.errors_check_delivery);
        // Reads the snackbar's text through Material's snackbar_text id and compares it with the
        // delivery error string.
        assertTrue("the app asks for the delivery", waitUntil(() -> message.equals(((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString())));
        // Nothing was placed: the checkout is still the current destination.
        assertEquals(R.id.dest_checkout_fragment, nav.getCurrentDestination().getId());
    }
}
