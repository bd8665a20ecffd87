package ua.com.eldera.shop.ui.checkout;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.checkout.delivery.address.DeliveryAddressFragment;
import ua.com.eldera.shop.ui.view.PaymentItemView;

/** What the checkout tests share: the demo user signs in on the login screen, buys a good on its page and takes it from the cart to the checkout. */
public abstract class CheckoutAppTest extends ShopAppTest {

    /** Starts the app, signs the demo user in by e-mail and opens the checkout of the good titled so from the cart tab. */
    protected static MainActivity checkoutAsDemoUser(String title) throws InterruptedException {
        MainActivity activity = launch();
        signIn(activity);
        checkoutFromCart(activity, title);
        return activity;
    }

    /** Buys the good titled so on its page, which opens the cart, and opens the checkout with the cart's shown button. */
    protected static void checkoutFromCart(MainActivity activity, String title) throws InterruptedException {
        buyFromOfferPage(activity, title);
        assertTrue("the cart lists the good", waitUntil(() -> rowShowing(activity.findViewById(R.id.recycler_view), title) != null));
        assertTrue("the checkout shows the order", waitUntil(() -> tappedUntilCheckout(activity)
                && ((RecyclerView) activity.findViewById(R.id.rv_checkout_orders)).getChildCount() > 0
                && activity.findViewById(R.id.btn_confirm_order).isShown()));
    }

    /** On the checkout: chooses the payment titled [payment] for the first order and confirms the order. */
    protected static void confirmOrderPaidBy(MainActivity activity, String payment) throws InterruptedException {
        RecyclerView orders = activity.findViewById(R.id.rv_checkout_orders);
        click(orders.getChildAt(0).findViewById(R.id.b_payment_choose));
        assertTrue("the payment is offered", waitUntil(() -> findChoice(activity.getWindow().getDecorView(), payment) != null));
        click(findChoice(activity.getWindow().getDecorView(), payment));
        click(activity.findViewById(R.id.b_select));
        assertTrue("back on the checkout", waitUntil(() -> navController(activity).getCurrentDestination().getId() == R.id.dest_checkout_fragment));
        click(activity.findViewById(R.id.btn_confirm_order));
    }

    /**
     * On the checkout: opens the first order's delivery step, chooses the courier and its service, whose card asks for the
     * address, and taps it; returns the address form once it shows.
     */
    protected static View courierAddressForm(MainActivity activity) throws InterruptedException {
        NavController nav = navController(activity);
        click(((RecyclerView) activity.findViewById(R.id.rv_checkout_orders)).getChildAt(0).findViewById(R.id.tv_delivery_choose));
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.dest_delivery_fragment_2));
        RadioGroup methods = currentScreen(activity).requireView().findViewById(R.id.delivery_group);
        assertTrue(waitUntil(() -> methods.getChildCount() == 2));
        for (int i = 0; i < methods.getChildCount(); i++) {
            if ("Courier".contentEquals(((RadioButton) methods.getChildAt(i)).getText())) click(methods.getChildAt(i));
        }
        ViewGroup services = currentScreen(activity).requireView().findViewById(R.id.payment_group);
        assertTrue("the courier's service shows", waitUntil(() -> services.getChildCount() > 0));
        // the service chosen, its card asks for the address
        if (addressCard(services.getChildAt(0)) == null) click(services.getChildAt(0).findViewById(R.id.radio_button_3));
        assertTrue("the courier's service asks for the address", waitUntil(() -> addressCard(services.getChildAt(0)) != null));
        click(addressCard(services.getChildAt(0)));
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.screen_delivery_address));
        // its first render fills the fields from the address
        assertTrue("the address form shows", waitUntil(() -> currentScreen(activity) instanceof DeliveryAddressFragment
                && currentScreen(activity).isResumed() && currentScreen(activity).requireView().findViewById(R.id.et_street).isShown()));
        return currentScreen(activity).requireView();
    }

    /** The card of the delivery service's row that opens the address (the address, or the ask for one) while one shows, else null. */
    private static View addressCard(View service) {
        for (int id : new int[] {R.id.first_card_view, R.id.second_card_view}) {
            if (service.findViewById(id).isShown()) return service.findViewById(id);
        }
        return null;
    }

    /** The radio button of the payment row titled [title] (a row within a payment's row too: a saved card). */
    protected static CompoundButton findChoice(View view, String title) {
        if (view instanceof PaymentItemView && title.contentEquals(((TextView) view.findViewById(R.id.text_detail)).getText())) {
            return view.findViewById(R.id.radio_save_card);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CompoundButton found = findChoice(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }
}
