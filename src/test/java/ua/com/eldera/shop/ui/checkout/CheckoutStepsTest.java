/*
 * Runs one checkout through the app: a city found by search, a courier address whose street is
 * completed from the street field's hints, and a recipient other than the signed-in user. It then
 * places the order and checks that the order's details keep all three. Each choice opens its own
 * screen from the checkout's first order row. The test waits for navigation back to the checkout
 * destination before it reads that row again. The recipient step is first applied with an empty
 * last name, which must show an error and keep the step open, before valid names are applied.
 */
package ua.com.eldera.shop.ui.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.checkout.recipient.RecipientFragment;
import ua.com.eldera.shop.ui.order.OrderDetailsAdapter;
import ua.com.eldera.shop.ui.order.OrderFragment;

/**
 * Checkout's steps: the city chosen from the shop's localities, courier delivery with an address whose street is picked
 * from the shop's hints, another recipient (whose required name is asked for); the checkout shows them and the shop's
 * order keeps them.
 */
public class CheckoutStepsTest extends CheckoutAppTest {

    /**
     * Returns the first laid-out child of the checkout's order list, which is null while no row is
     * laid out, so callers read it only after waiting for the checkout destination.
     */
    private static View order(MainActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.rv_checkout_orders)).getChildAt(0);
    }

    /**
     * Turns the text into a String so that equals and contains compare content; a styled
     * CharSequence would never equal a plain String.
     */
    private static String text(View view, int id) {
        return String.valueOf(((TextView) view.findViewById(id)).getText());
    }

    @Test
    public void cityCourierStreetAndRecipientReachTheOrder() throws Exception {
        MainActivity activity = checkoutAsDemoUser("Nokta X5 6/128GB Black");
        NavController nav = navController(activity);

        // the city: the shop's localities found by the typed name
        click(order(activity).findViewById(R.id.v_choose_city));
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.dest_choose_city_fragment));
        ((EditText) currentScreen(activity).requireView().findViewById(R.id.et_search)).setText("Lv");
        RecyclerView cities = currentScreen(activity).requireView().findViewById(R.id.list);
        // Typing "Lv" must narrow the shop's localities to exactly one row, so the tap below can
        // only hit Lviv.
        assertTrue("the shop's city shows", waitUntil(() -> cities.getChildCount() == 1 && shows(cities.getChildAt(0), "Lviv")));
        click(cities.getChildAt(0).findViewById(R.id.ll_background));
        assertTrue("the checkout shows the city", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.dest_checkout_fragment
                && shows(order(activity).findViewById(R.id.v_choose_city), "Lviv")));

        // the delivery: courier, to an address
        View form = courierAddressForm(activity);

        // the street: typed, then picked from the shop's hints for the city
        AutoCompleteTextView street = form.findViewById(R.id.et_street);
        street.setText("Ave");
        assertTrue("the shop hints the city's streets", waitUntil(() -> street.isPopupShowing() && street.getAdapter().getCount() == 2));
        // The hint list must hold exactly two entries for "Ave". This loop selects the one that
        // reads "Svobody Ave" by its index, and performCompletion writes that selection into the
        // field as a user's pick would.
        for (int i = 0; i < street.getAdapter().getCount(); i++) {
            if ("Svobody Ave".equals(street.getAdapter().getItem(i))) street.setListSelection(i);
        }
        street.performCompletion();
        ((EditText) form.findViewById(R.id.et_house)).setText("5");
        click(form.findViewById(R.id.b_choose));
        // The address form leads to the delivery step, whose select button accepts the courier and
        // returns to the checkout.
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.dest_delivery_fragment_2));
        click(currentScreen(activity).requireView().findViewById(R.id.b_select));

        assertTrue("the checkout shows the courier and the address", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.dest_checkout_fragment
                && text(order(activity), R.id.tv_delivery_name).equals("Courier")
                && text(order(activity), R.id.tv_delivery_address).contains("Svobody Ave")));

        // the recipient: another person than the signed-in user, named on the recipient step
        assertTrue("the user receives the order unless told otherwise", text(order(activity), R.id.tv_recipient).equals("User Demo"));
        click(order(activity).findViewById(R.id.b_recipient_choose));
        assertTrue(waitUntil(() -> currentScreen(activity) instanceof RecipientFragment));
        View recipient = currentScreen(activity).requireView();
        // the shop requires the recipient's last name: left empty, the step says so and stays
        ((EditText) recipient.findViewById(R.id.et_last_name)).setText("");
        // With the last name empty, applying must leave the mandatory-name error on its layout and
        // the recipient screen in place.
        click(recipient.findViewById(R.id.b_apply));
        assertEquals(activity.getString(R.string.error_last_name_mandatory),
                String.valueOf(((TextInputLayout) recipient.findViewById(R.id.til_last_name)).getError()));
        assertTrue(currentScreen(activity) instanceof RecipientFragment);
        ((EditText) recipient.findViewById(R.id.et_last_name)).setText("Koval");
        ((EditText) recipient.findViewById(R.id.et_first_name)).setText("Olena");
        ((EditText) recipient.findViewById(R.id.et_phone)).setText("+380 67 111-22-33");
        click(recipient.findViewById(R.id.b_apply));
        // The checkout shows the last name first ("Koval Olena"), while the placed order's details
        // below read "Olena Koval".
        assertTrue("the checkout shows the recipient", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.dest_checkout_fragment
                && text(order(activity), R.id.tv_recipient).equals("Koval Olena")));

        // Confirming must reach the thank-you screen with exactly one placed-order row, whose card
        // then opens that order.
        click(activity.findViewById(R.id.btn_confirm_order));
        assertTrue("the shop takes the order", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.thanksFragment
                && ((RecyclerView) activity.findViewById(R.id.items_list)).getChildCount() == 1));
        click(((RecyclerView) activity.findViewById(R.id.items_list)).getChildAt(0).findViewById(R.id.cv_background));
        // The order row joins city, street and house as "Lviv, Svobody Ave, 5", so the row proves
        // that each choice made above reached the shop's order.
        assertTrue("the shop's order keeps the city, the address and the recipient", waitUntil(() -> currentScreen(activity) instanceof OrderFragment
                && rowShowing(findList(currentScreen(activity).getView(), OrderDetailsAdapter.class), "Lviv, Svobody Ave, 5") != null
                && rowShowing(findList(currentScreen(activity).getView(), OrderDetailsAdapter.class), "Olena Koval") != null));
    }
}
