package ua.com.eldera.shop.ui.checkout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.dialogs.checkout.CertificateDialog;
import ua.com.eldera.shop.ui.infopage.InfoPageFragment;
import ua.com.eldera.shop.ui.order.OrderDetailsAdapter;
import ua.com.eldera.shop.ui.order.OrderFragment;

/**
 * Checkout's ways to pay that the shop's data turns on: a company's code and tax number fill its details (the shop refuses an
 * unknown one), the wallet's card pays at the card payment (each payment's row showing only its own form), a gift
 * certificate pays part of an order, and carrying the goods up to the floor is paid once; a seller's notice at checkout
 * opens its page.
 */
public class CheckoutPayTest extends CheckoutAppTest {

    private static View order(MainActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.rv_checkout_orders)).getChildAt(0);
    }

    /** The text field titled so in the payment step's fields view with the id. */
    private static EditText field(MainActivity activity, int fieldsView, String title) {
        ViewGroup fields = activity.findViewById(fieldsView);
        for (int i = 0; i < fields.getChildCount(); i++) {
            TextInputLayout layout = fields.getChildAt(i).findViewById(R.id.ilField);
            if (layout != null && title.contentEquals(layout.getHint())) return layout.findViewById(R.id.etField);
        }
        return null;
    }

    /** Confirms the checkout; the thank-you screen lists the placed order. */
    private static void placeOrder(MainActivity activity) throws InterruptedException {
        click(activity.findViewById(R.id.btn_confirm_order));
        assertTrue("the shop takes the order", waitUntil(() -> navController(activity).getCurrentDestination().getId() == R.id.thanksFragment
                && ((RecyclerView) activity.findViewById(R.id.items_list)).getChildCount() == 1));
    }

    /** Confirms the checkout and opens the placed order from the thank-you screen. */
    private static View placeAndOpenOrder(MainActivity activity) throws InterruptedException {
        placeOrder(activity);
        return openPlacedOrder(activity);
    }

    private static View openPlacedOrder(MainActivity activity) throws InterruptedException {
        click(((RecyclerView) activity.findViewById(R.id.items_list)).getChildAt(0).findViewById(R.id.cv_background));
        assertTrue(waitUntil(() -> currentScreen(activity) instanceof OrderFragment));
        return currentScreen(activity).requireView();
    }

    @Test
    public void companyCodeFillsItsNameAndTheOrderKeepsIt() throws Exception {
        // the seller of this phone takes a company's payment
        MainActivity activity = checkoutAsDemoUser("Lumo Air 4 128GB");
        click(order(activity).findViewById(R.id.b_payment_choose));
        assertTrue("the company's fields show", waitUntil(() -> field(activity, R.id.first_fields_view, "Company code") != null));
        field(activity, R.id.first_fields_view, "Company code").setText("41234567");
        assertTrue("the shop's company fills its name", waitUntil(() -> shows(activity.findViewById(R.id.first_fields_view), "Vesna Trade LLC")));

        // by bank transfer: an unknown tax number is refused with the shop's message, the company's one fills its address
        click(activity.findViewById(R.id.cb_bank_transfer));
        field(activity, R.id.v_additional_fields_bank_transfer, "Tax number").setText("1234567890");
        assertTrue(waitUntil(() -> shows(activity.findViewById(R.id.tv_additional_fields_bank_transfer_warning), "No company with this code")));
        field(activity, R.id.v_additional_fields_bank_transfer, "Tax number").setText("5213870274");
        assertTrue(waitUntil(() -> shows(activity.findViewById(R.id.v_additional_fields_bank_transfer), "Khreshchatyk St, 22")));
        click(activity.findViewById(R.id.b_select));
        assertTrue(waitUntil(() -> navController(activity).getCurrentDestination().getId() == R.id.dest_checkout_fragment));

        // the seller answers in the chats: the thank-you page says so and offers them
        placeOrder(activity);
        assertTrue(waitUntil(() -> shows(activity.findViewById(R.id.tv_checkout_banner_message), "ask it about the order in the chats")
                && activity.findViewById(R.id.b_market_chats).isShown()));
        RecyclerView details = findList(openPlacedOrder(activity), OrderDetailsAdapter.class);
        assertTrue("the order keeps the company's details", waitUntil(() -> rowShowing(details, "Vesna Trade LLC") != null
                && rowShowing(details, "Khreshchatyk St, 22") != null));
    }

    @Test
    public void walletCardIsOfferedAtTheCardPayment() throws Exception {
        // the wallet keeps a card once its phone is confirmed
        String token = demoToken();
        post("v2/wallet/verify-phone", token, "");
        post("v2/wallet/verify-phone", token, "code=" + server.lastSmsCode("380501234567"));
        post("v2/wallet/add-card", token, "token=card-token-1&mask=411111******1111&expires_at=12%2F40");

        MainActivity activity = checkoutAsDemoUser("Nokta X5 6/128GB Black");
        View screen = activity.getWindow().getDecorView();
        click(order(activity).findViewById(R.id.b_payment_choose));
        assertTrue(waitUntil(() -> findChoice(screen, "Card online") != null));
        View cash = paymentRow(findChoice(screen, "Cash on receipt"));
        assertTrue("the cash row shows, without a card's form, a slider or a field", cash.isShown()
                && !cash.findViewById(R.id.edittext_number).isShown() && !cash.findViewById(R.id.button_submit).isShown()
                && !cash.findViewById(R.id.slider_amount).isShown() && !cash.findViewById(R.id.edittext_card_holder).isShown());
        click(findChoice(screen, "Card online"));
        String card = activity.getString(R.string.payment_masked_card, "1111");
        assertTrue("the wallet's card is offered", waitUntil(() -> findChoice(screen, card) != null));
        // the card payment's last entry, the new card's, shows its form
        ViewGroup cards = (ViewGroup) paymentRow(findChoice(screen, card)).getParent();
        View newCard = cards.getChildAt(cards.getChildCount() - 1);
        assertTrue("the new card's form shows", newCard.findViewById(R.id.edittext_number).isShown()
                && shows(newCard.findViewById(R.id.button_submit), "Add a card"));
        click(findChoice(screen, card));
        click(activity.findViewById(R.id.b_select));
        assertTrue("the checkout pays by the card", waitUntil(() -> navController(activity).getCurrentDestination().getId() == R.id.dest_checkout_fragment
                && shows(order(activity).findViewById(R.id.ll_payment_card), "1111")));

        RecyclerView details = findList(placeAndOpenOrder(activity), OrderDetailsAdapter.class);
        assertTrue("the card paid for the order", waitUntil(() -> rowShowing(details, "Paid") != null));
    }

    /** The payment's row that holds the radio button. */
    private static View paymentRow(View radio) {
        return (View) radio.getParent().getParent();
    }

    @Test
    public void certificateAddedAtCheckoutPaysPartOfTheOrder() throws Exception {
        // the seller of this bike takes gift certificates
        MainActivity activity = checkoutAsDemoUser("Trailo Mountain 29");
        assertTrue("the seller's notice shows with its button", shows(order(activity).findViewById(R.id.ll_order_message), "sent assembled")
                && order(activity).findViewById(R.id.b_order_message).isShown());
        click(order(activity).findViewById(R.id.iv_add_certificate));
        assertTrue("the certificate's dialog opens", waitUntil(() -> certificateDialog(activity) != null));
        Dialog dialog = certificateDialog(activity).getDialog();
        ((EditText) dialog.findViewById(R.id.input_2)).setText("gift1000");
        click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue("the shop applies the certificate and takes it off the total", waitUntil(() ->
                shows(order(activity).findViewById(R.id.rv_certificates), "GIFT-1000")
                && shownDigits(activity.findViewById(R.id.ll_certificates_discount), R.id.tv_certificates_discount).equals("1000")));
        // the totals: each sum beside its title; nothing is carried up, so no carry-up row
        assertFalse("no carry-up row", activity.findViewById(R.id.ll_raise_to_floor).isShown());
        assertTrue("each sum of the totals shows beside its title", waitUntil(() ->
                besideItsTitle(activity, R.id.tv_cost, activity.getString(R.string.checkout_summary_subtotal_text, "1"))
                && besideItsTitle(activity, R.id.tv_delivery_cost, activity.getString(R.string.label_delivery))
                && besideItsTitle(activity, R.id.tv_certificates_discount, activity.getString(R.string.checkout_certificate))
                && besideItsTitle(activity, R.id.tv_amount, "Total to pay")));
        assertTrue("the goods' sum is their price, the certificate taken off once", shownDigits(activity.getWindow().getDecorView(), R.id.tv_cost).equals("21999")
                && shownDigits(activity.getWindow().getDecorView(), R.id.tv_amount).equals("20999"));

        RecyclerView details = findList(placeAndOpenOrder(activity), OrderDetailsAdapter.class);
        assertTrue("the order keeps the certificate's discount", waitUntil(() ->
                shownDigits(rowShowing(details, activity.getString(R.string.checkout_certificate)), R.id.tv_certificates_discount).equals("1000")));
    }

    /** Whether the totals' sum with the id (below the orders, whose rows hold views of the same ids) shows on one line with a title that reads so, to its left. */
    private static boolean besideItsTitle(MainActivity activity, int id, String title) {
        ViewGroup totals = (ViewGroup) activity.findViewById(R.id.ll_raise_to_floor).getParent();
        for (int r = 0; r < totals.getChildCount(); r++) {
            View sum = totals.getChildAt(r).findViewById(id);
            if (sum == null || sum.getParent() != totals.getChildAt(r)) continue;
            ViewGroup row = (ViewGroup) totals.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                View label = row.getChildAt(i);
                if (label != sum && label instanceof TextView && label.isShown() && String.valueOf(((TextView) label).getText()).startsWith(title)) {
                    return sum.isShown() && ((TextView) sum).getText().length() > 0 && label.getRight() <= sum.getLeft()
                            && label.getTop() < sum.getBottom() && sum.getTop() < label.getBottom();
                }
            }
        }
        return false;
    }

    @Test
    public void floorChosenInTheCarryUpSheetIsPricedOnceOnTheOrder() throws Exception {
        // the seller of this bike carries up by its courier (50 a floor, 100 with a lift); its courier is free for the bike
        MainActivity activity = checkoutAsDemoUser("Trailo City 28");
        NavController nav = navController(activity);
        View form = courierAddressForm(activity);
        ((EditText) form.findViewById(R.id.et_street)).setText("Khreshchatyk St");
        ((EditText) form.findViewById(R.id.et_house)).setText("5");
        click(form.findViewById(R.id.b_choose));
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.dest_delivery_fragment_2));

        // the sheet: the 5th floor and no lift, each picked from the list its field opens when tapped
        ViewGroup serviceRows = currentScreen(activity).requireView().findViewById(R.id.payment_group);
        assertTrue("the courier's service offers carrying up", waitUntil(() -> serviceRows.getChildCount() > 0
                && serviceRows.getChildAt(0).findViewById(R.id.check_box_6).isShown()));
        click(serviceRows.getChildAt(0).findViewById(R.id.check_box_6));
        assertTrue("the carry-up sheet opens", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.dest_raise_to_floor_bottom_sheet_dialog_2
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.first_dropdown) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.first_dropdown).isShown()));
        Dialog sheet = ShadowDialog.getLatestDialog();
        pick(sheet.findViewById(R.id.first_dropdown), "5");
        pick(sheet.findViewById(R.id.second_dropdown), activity.getString(R.string.no));
        click(sheet.findViewById(R.id.button));
        assertTrue("the delivery step prices the chosen floor", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.dest_delivery_fragment_2
                && shows(currentScreen(activity).requireView().findViewById(R.id.payment_group), "+250")
                && shows(currentScreen(activity).requireView().findViewById(R.id.payment_group), "5 floor")));
        click(currentScreen(activity).requireView().findViewById(R.id.b_select));

        // the totals: the delivery free, carrying up 250 beside it, counted once in the sum to pay
        assertTrue("the checkout counts carrying up once", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.dest_checkout_fragment
                && shownDigits(activity.findViewById(R.id.ll_raise_to_floor), R.id.tv_raise_to_floor).equals("250")
                && activity.getString(R.string.checkout_free).contentEquals(outsideLists(currentScreen(activity).requireView(), R.id.tv_delivery_cost).getText())
                && shownDigits(activity.getWindow().getDecorView(), R.id.tv_amount).equals("12749")));
        RecyclerView details = findList(placeAndOpenOrder(activity), OrderDetailsAdapter.class);
        String carryUp = activity.getString(R.string.delivery_cart_raise_to_floor);
        assertTrue("the order counts carrying up once", waitUntil(() -> rowShowing(details, carryUp) != null
                && shownDigits(rowShowing(details, carryUp), R.id.tv_raise_to_floor).equals("250")
                && activity.getString(R.string.free).contentEquals(((TextView) rowShowing(details, carryUp).findViewById(R.id.tv_delivery_price)).getText())
                && shownDigits(rowShowing(details, carryUp), R.id.tv_total).equals("12749")));
    }

    /** The text view with the id outside the screen's lists (the checkout's totals, not its orders' rows), or null. */
    private static TextView outsideLists(View view, int id) {
        if (view.getId() == id) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && !(view instanceof RecyclerView) && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = outsideLists(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the dropdown field as a finger does, and taps the entry of the list it opens that reads the text. */
    private static void pick(AutoCompleteTextView field, String entry) throws InterruptedException {
        assertTrue("the field shows with room to tap", field.isShown() && field.getWidth() > 0 && field.getHeight() > 0);
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, field.getWidth() / 2f, field.getHeight() / 2f, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, field.getWidth() / 2f, field.getHeight() / 2f, 0));
        assertTrue("the field opens its list", waitUntil(() -> field.isPopupShowing() && dropdownList() != null && dropdownList().getChildCount() > 0));
        ListView list = dropdownList();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (entry.contentEquals(((TextView) list.getChildAt(i)).getText())) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                break;
            }
        }
        assertTrue("the field reads the entry", waitUntil(() -> entry.contentEquals(field.getText()) && !field.isPopupShowing()));
    }

    /** The list of the dropdown shown last, or null while none shows. */
    private static ListView dropdownList() {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? null : find(popup.getContentView(), ListView.class);
    }

    @Test
    public void aSellersNoticeOpensItsPageInTheCheckoutsPlace() throws Exception {
        // the seller of this tent notes how it is sent, with a button to the shop's delivery page
        MainActivity activity = checkoutAsDemoUser("Trailo Dome 2");
        for (boolean byArrow : new boolean[] {true, false}) {
            click(order(activity).findViewById(R.id.b_order_message));
            assertTrue("the notice's page opens", waitUntil(() -> currentScreen(activity) instanceof InfoPageFragment
                    && "Delivery and payment".contentEquals(((Toolbar) currentScreen(activity).requireView().findViewById(R.id.toolbar)).getTitle())));
            // the app's own code opens a notice's content in place of the checkout (CheckoutViewModel's ContentItem closes the
            // current screen), so back, by the toolbar's arrow or the system's, leads to the cart, whose checkout opens again
            if (byArrow) click(find(currentScreen(activity).requireView().findViewById(R.id.toolbar), ImageButton.class));
            else pressBack(activity);
            assertTrue("back on the cart", waitUntil(() -> navController(activity).getCurrentDestination().getId() == R.id.screen_cart));
            assertTrue("the checkout opens again", waitUntil(() -> tappedUntilCheckout(activity) && order(activity).findViewById(R.id.b_order_message).isShown()));
        }
        // placed, the order leaves the cart empty for the next test
        placeOrder(activity);
    }

    private static CertificateDialog certificateDialog(MainActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_main);
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f instanceof CertificateDialog && ((CertificateDialog) f).getDialog() != null && ((CertificateDialog) f).getDialog().isShowing()) {
                return (CertificateDialog) f;
            }
        }
        return null;
    }
}
