package ua.com.eldera.shop.ui.checkout;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.dialogs.checkout.CertificateDialog;
import ua.com.eldera.shop.ui.infopage.InfoPageFragment;
import ua.com.eldera.shop.ui.order.OrderDetailsAdapter;
import ua.com.eldera.shop.ui.order.OrderFragment;

/**
 * Job 12's ways to pay that the shop's data turns on: a company's code and tax number fill its details (the shop refuses an
 * unknown one), the wallet's card pays at the card payment, and a gift certificate pays part of an order; a seller's notice
 * at checkout opens its page.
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
        click(findChoice(screen, "Card online"));
        String card = activity.getString(R.string.payment_masked_card, "1111");
        assertTrue("the wallet's card is offered", waitUntil(() -> findChoice(screen, card) != null));
        click(findChoice(screen, card));
        click(activity.findViewById(R.id.b_select));
        assertTrue("the checkout pays by the card", waitUntil(() -> navController(activity).getCurrentDestination().getId() == R.id.dest_checkout_fragment
                && shows(order(activity).findViewById(R.id.ll_payment_card), "1111")));

        RecyclerView details = findList(placeAndOpenOrder(activity), OrderDetailsAdapter.class);
        assertTrue("the card paid for the order", waitUntil(() -> rowShowing(details, "Paid") != null));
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

        RecyclerView details = findList(placeAndOpenOrder(activity), OrderDetailsAdapter.class);
        assertTrue("the order keeps the certificate's discount", waitUntil(() ->
                shownDigits(rowShowing(details, activity.getString(R.string.checkout_certificate)), R.id.tv_certificates_discount).equals("1000")));
    }

    @Test
    public void aSellersNoticeOpensItsPageInTheCheckoutsPlace() throws Exception {
        // the seller of this bike notes how it is sent, with a button to the shop's delivery page
        MainActivity activity = checkoutAsDemoUser("Trailo City 28");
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
