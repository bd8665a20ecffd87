package ua.com.eldera.shop.ui.orders.credit_broker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.checkout.CheckoutAppTest;

/** The credit broker's form: an order paid by credit asks on the thank-you screen for the broker's application; the form is checked, filled and sent. */
public class CreditBrokerFormTest extends CheckoutAppTest {

    /** Scrolls the form to its first (top) or last row, as the user does to reach the rows below. */
    private static void scrollForm(MainActivity activity, boolean top) throws InterruptedException {
        RecyclerView form = currentScreen(activity).requireView().findViewById(R.id.recycler_view);
        form.scrollToPosition(top ? 0 : form.getAdapter().getItemCount() - 1);
        pause(300);
    }

    /** The form's rows of class [type] on screen, in order. */
    private static <T extends View> List<T> rows(MainActivity activity, Class<T> type) {
        RecyclerView form = currentScreen(activity).requireView().findViewById(R.id.recycler_view);
        List<T> found = new ArrayList<>();
        for (int i = 0; i < form.getChildCount(); i++) {
            View row = form.getChildAt(i);
            // a CheckBox is a Button too: the action row is the button that isn't one
            if (type.isInstance(row) && !(type == Button.class && row instanceof CompoundButton)) found.add(type.cast(row));
        }
        return found;
    }

    @Test
    public void creditOrderApplicationIsCheckedFilledAndSent() throws Exception {
        MainActivity activity = checkoutAsDemoUser("Nokta X5 6/128GB Black");
        NavController nav = navController(activity);
        confirmOrderPaidBy(activity, "Credit through a broker");

        // the thank-you screen asks for the application
        assertTrue("the order asks for the credit application", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.thanksFragment
                && ((RecyclerView) activity.findViewById(R.id.items_list)).getChildAt(0).findViewById(R.id.b_credit_broker_form).isShown()));
        click(((RecyclerView) activity.findViewById(R.id.items_list)).getChildAt(0).findViewById(R.id.b_credit_broker_form));
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.screen_credit_broker_invite));
        assertTrue("the invitation says what to do", shows(activity.findViewById(R.id.b_fill), activity.getString(R.string.credit_broker_invite_fill)));
        click(activity.findViewById(R.id.b_fill));
        assertTrue("the shop's form shows", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.dest_credit_broker_form_fragment
                && rows(activity, TextInputLayout.class).size() == 3));

        // a taxpayer number too short is refused on the form, before anything is sent
        String[] answers = {"Shevchenko", "Taras", "12345"};
        for (int i = 0; i < answers.length; i++) {
            ((EditText) rows(activity, TextInputLayout.class).get(i).findViewById(R.id.input)).setText(answers[i]);
        }
        pause(1000);
        scrollForm(activity, false);
        rows(activity, CheckBox.class).get(0).setChecked(true);
        click(rows(activity, Button.class).get(0));
        scrollForm(activity, true);
        String tooShort = activity.getString(R.string.credit_broker_form_min_length_error);
        assertTrue("the short number is marked", waitUntil(() -> tooShort.contentEquals(rows(activity, TextInputLayout.class).get(2).getError())));
        assertEquals(R.id.dest_credit_broker_form_fragment, nav.getCurrentDestination().getId());

        ((EditText) rows(activity, TextInputLayout.class).get(2).findViewById(R.id.input)).setText("1234567890");
        pause(1000);
        scrollForm(activity, false);
        click(rows(activity, Button.class).get(0));
        assertTrue("the complete application is saved", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.creditBrokerSuccessFragment));
        assertTrue(shows(activity.findViewById(R.id.b_send), activity.getString(R.string.credit_broker_success_send)));
        click(activity.findViewById(R.id.b_send));

        // sent, the application's screens close: back on the thank-you screen the order no longer asks for it
        assertTrue("the order has its application", waitUntil(() -> {
            if (nav.getCurrentDestination().getId() != R.id.thanksFragment) return false;
            View row = ((RecyclerView) activity.findViewById(R.id.items_list)).getChildAt(0);
            return row.findViewById(R.id.b_credit_broker_form).getVisibility() != View.VISIBLE
                    && "The application is with the broker".contentEquals(((TextView) row.findViewById(R.id.tv_credit_broker_message)).getText());
        }));
    }
}
