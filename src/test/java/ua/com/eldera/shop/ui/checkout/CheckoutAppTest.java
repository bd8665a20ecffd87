package ua.com.eldera.shop.ui.checkout;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.repository.CartRepository;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.cart.CartItem;
import ua.com.eldera.shop.ui.cart.CartItemsAdapter;

/** What the checkout tests share: the demo user signs in on the login screen and takes a good from the cart to the checkout. */
public abstract class CheckoutAppTest extends ShopAppTest {

    /** Starts the app, signs the demo user in by e-mail and opens the checkout of offer [offerId] from the cart tab. */
    protected static MainActivity checkoutAsDemoUser(int offerId) throws InterruptedException {
        MainActivity activity = launch();
        signIn(activity);
        checkoutFromCart(activity, offerId);
        return activity;
    }

    /** Puts offer [offerId] in the cart from the cart tab and opens the checkout with the cart's button. */
    protected static void checkoutFromCart(MainActivity activity, int offerId) throws InterruptedException {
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
