/*
 * Signs in, opens the "Coffee week" promotion from the More tab's promotions, and drives its
 * registration form through several checks. An empty order number gets the required-field error.
 * The shop field offers two entries for the city. Order 999999 is refused by the server with a
 * snackbar in the screen's coordinator. Order 600101 registers, and after a confirmation dialog
 * the promotion shows a highlighted card with no register button. The second test restarts the
 * server so the user starts unregistered, then submits without a shop to get the shop field's
 * required error. The helpers find views only while the expected fragment is current and return
 * null otherwise.
 */
package ua.com.eldera.shop.ui.promotion.registration;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.stubs.server.ShopServer;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.promotions.PromotionsItemsAdapter;
import ua.com.eldera.shop.ui.promotion.PromotionFragment;
import ua.com.eldera.shop.ui.promotion.PromotionItem;
import ua.com.eldera.shop.ui.promotion.PromotionItemsAdapter;

/**
 * Signed in: the promotion "coffee-week" of shop-data.json takes part with an order number and a shop of the
 * user's city; the form offers the city's shops and wants an order number, the shop's server refuses an order that
 * isn't the user's (its message shows through the base screen's snackbar), takes the user's own order (600101), and
 * the promotion's page then shows the user as registered.
 */
public class PromotionRegistrationTest extends ShopAppTest {

    @Test
    public void registersWithTheUsersOwnOrderNumber() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        // the More tab's promotions list the shop's promotions: "Coffee week" opens
        openFromMoreTab(activity, R.string.more_menu_promotions);
        // Both the promotions list and its "Coffee week" row must exist before the row is tapped.
        assertTrue("the promotions show", waitUntil(() -> findList(activity.getWindow().getDecorView(), PromotionsItemsAdapter.class) != null
                && rowShowing(findList(activity.getWindow().getDecorView(), PromotionsItemsAdapter.class), "Coffee week") != null));
        click(rowShowing(findList(activity.getWindow().getDecorView(), PromotionsItemsAdapter.class), "Coffee week"));
        assertTrue("the promotion offers registration", waitUntil(() -> registerButton(activity) != null));
        // the user reads the promotion first: its check of the user's promotions, on its way, would otherwise end after
        // the registration asked for a fresh one on return
        pause(1000);
        click(registerButton(activity));
        // The form counts as ready only once the row holding the order field has been bound.
        assertTrue("the registration form shows", waitUntil(() -> form(activity) != null && form(activity).findViewById(R.id.orderInputEdit) != null));

        // The first submit has no order number, so it is expected to fail with the required-field
        // error.
        submit(activity);
        assertTrue("an order number is required",
                waitUntil(() -> shows(form(activity), activity.getString(R.string.common_error_required_field))));

        // the form's shop field hints the shops of the user's city (the app's default one, Kyiv); one is named
        assertTrue("the shop field offers the city's shops", waitUntil(() -> shopField(activity).isEnabled()
                && shopField(activity).getAdapter().getCount() == 2 && "Eldera at the station".equals(shopField(activity).getAdapter().getItem(1))));
        // The text is set directly rather than picked from the dropdown.
        shopField(activity).setText("Eldera on Khreshchatyk");

        ((EditText) form(activity).findViewById(R.id.orderInputEdit)).setText("999999");
        // Order 999999 is expected to be refused by the server, and the message checked below
        // comes from it.
        submit(activity);
        assertTrue("an order of someone else is refused with the server's message, a snackbar in the screen's coordinator",
                waitUntil(() -> {
                    // The snackbar's text view sits two parents below the snackbar view. That
                    // view's own parent must be coordinator_content for the message to count as
                    // shown in the screen's coordinator.
                    TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
                    View snackbar = (View) text.getParent().getParent();
                    return "There is no order 999999 of yours".equals(text.getText().toString()) && text.isShown()
                            && ((View) snackbar.getParent()).getId() == R.id.coordinator_content;
                }));

        ((EditText) form(activity).findViewById(R.id.orderInputEdit)).setText("600101");
        // Order 600101 is accepted, and success is expected to show a confirmation AlertDialog.
        submit(activity);
        assertTrue("the user's own order registers",
                waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        // The positive button closes the dialog and returns to the promotion's page.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue("back on the promotion, the user shows as registered (as the server's user promotions say)",
                waitUntil(() -> registeredCard(activity)));
        // registerButton gives null when the button is missing or not shown, so this checks that
        // registration is no longer offered.
        assertTrue("and is offered no registration again", registerButton(activity) == null);
    }

    @Test
    public void asksForAShopWhenNoneIsChosen() throws Exception {
        // from the shop's own data: the other test registers the user
        int port = server.port();
        // The server is stopped and a new one is started on the same port, replacing the one the
        // class set up, so its data no longer holds the first test's registration.
        server.stop();
        server = ShopServer.start(port);
        MainActivity activity = launch();
        signIn(activity);
        openFromMoreTab(activity, R.string.more_menu_promotions);
        assertTrue("the promotions show", waitUntil(() -> findList(activity.getWindow().getDecorView(), PromotionsItemsAdapter.class) != null
                && rowShowing(findList(activity.getWindow().getDecorView(), PromotionsItemsAdapter.class), "Coffee week") != null));
        click(rowShowing(findList(activity.getWindow().getDecorView(), PromotionsItemsAdapter.class), "Coffee week"));
        assertTrue("the promotion offers registration", waitUntil(() -> registerButton(activity) != null));
        pause(1000);
        click(registerButton(activity));
        assertTrue("the shop field offers the city's shops", waitUntil(() -> form(activity) != null && shopField(activity) != null
                && shopField(activity).isEnabled() && shopField(activity).getAdapter().getCount() == 2));

        ((EditText) form(activity).findViewById(R.id.orderInputEdit)).setText("600101");
        submit(activity);
        // The error is read from the nearest enclosing TextInputLayout, which the loop reaches by
        // walking up from the shop field through its parents.
        assertTrue("the shop field, with no shop chosen, says it is required", waitUntil(() -> {
            View layout = shopField(activity);
            while (!(layout instanceof TextInputLayout)) layout = (View) layout.getParent();
            CharSequence error = ((TextInputLayout) layout).getError();
            return error != null && activity.getString(R.string.common_error_required_field).equals(error.toString());
        }));
    }

    /**
     * The submit button is in the form's last row, index itemCount - 1. For example, with 5 rows
     * it taps row 4.
     */
    private static void submit(MainActivity activity) throws InterruptedException {
        RecyclerView list = form(activity);
        click(row(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.registrationRegistrationSubmitButton));
    }

    /**
     * True only on a PromotionFragment whose item list holds a PromotionCard marked highlighted.
     * The test takes that card as the sign of a registered user.
     */
    private static boolean registeredCard(MainActivity activity) {
        if (!(currentScreen(activity) instanceof PromotionFragment)) return false;
        RecyclerView list = findList(currentScreen(activity).getView(), PromotionItemsAdapter.class);
        for (Object item : ((PromotionItemsAdapter) list.getAdapter()).getCurrentList()) {
            if (item instanceof PromotionItem.PromotionCard && ((PromotionItem.PromotionCard) item).getHighlighted()) return true;
        }
        return false;
    }

    /** The registration button of the promotion's card, when shown. */
    private static View registerButton(MainActivity activity) {
        // Null unless the current screen is a PromotionFragment with a view and its register
        // button is shown.
        Fragment screen = currentScreen(activity);
        if (!(screen instanceof PromotionFragment) || screen.getView() == null) return null;
        View button = screen.getView().findViewById(R.id.bPromotionRegister);
        return button != null && button.isShown() ? button : null;
    }

    private static AutoCompleteTextView shopField(MainActivity activity) {
        // The field is looked up inside the rows of the form's list.
        return viewInRows(form(activity), R.id.autoCompleteView);
    }

    private static RecyclerView form(MainActivity activity) {
        // Null unless a PromotionRegistrationFragment with a view is current; the form is its
        // rv_list.
        Fragment screen = currentScreen(activity);
        if (!(screen instanceof PromotionRegistrationFragment) || screen.getView() == null) return null;
        return screen.getView().findViewById(R.id.rv_list);
    }
}
