package ua.com.eldera.shop.ui.checkout;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowLooper;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.repository.CartRepository;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.cart.CartItem;
import ua.com.eldera.shop.ui.cart.CartItemsAdapter;
import ua.com.eldera.shop.ui.login.LoginFragment;

/** What the checkout tests share: the demo user signs in on the login screen and takes a good from the cart to the checkout. */
public abstract class CheckoutAppTest extends ShopAppTest {

    protected static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    /** Starts the app, signs the demo user in by e-mail and opens the checkout of offer [offerId] from the cart tab. */
    protected static MainActivity checkoutAsDemoUser(int offerId) throws InterruptedException {
        MainActivity activity = launch();
        NavController nav = navController(activity);
        nav.navigate(LoginFragment.Companion.createDirections("", "", false, false, 0));
        assertTrue(waitUntil(() -> activity.findViewById(R.id.ll_alt_login).getVisibility() == View.VISIBLE));
        click(activity.findViewById(R.id.b_alt_login));
        click(activity.findViewById(R.id.b_by_email));
        ((EditText) activity.findViewById(R.id.et_email)).setText("demo@example.com");
        ((EditText) activity.findViewById(R.id.et_password)).setText("demo1234");
        click(activity.findViewById(R.id.b_sign_in));
        assertTrue("signed in", waitUntil(() -> nav.getCurrentDestination().getId() != R.id.dest_hilt_login_fragment));
        checkoutFromCart(activity, offerId);
        return activity;
    }

    /** Puts offer [offerId] in the cart from the cart tab and opens the checkout with the cart's button. */
    protected static void checkoutFromCart(MainActivity activity, int offerId) throws InterruptedException {
        NavController nav = navController(activity);
        click(activity.findViewById(R.id.bottom_nav_cart));
        CartRepository.Companion.getInstance().add(offerId, 1);
        assertTrue("the good is in the cart", waitUntil(() -> ((CartItemsAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view))
                .getAdapter()).getCurrentList().stream().anyMatch(item -> item instanceof CartItem.OfferCartItem
                        && ((CartItem.OfferCartItem) item).getCartProduct().getOffer().getId() == offerId)));
        assertTrue("the checkout shows the order", waitUntil(() -> tappedUntilCheckout(activity)
                && ((RecyclerView) activity.findViewById(R.id.rv_checkout_orders)).getChildCount() > 0
                && activity.findViewById(R.id.btn_confirm_order).isShown()));
    }
}
