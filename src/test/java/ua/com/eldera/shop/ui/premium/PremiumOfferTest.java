package ua.com.eldera.shop.ui.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import java.net.HttpURLConnection;
import java.net.URL;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.repository.CartRepository;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.cart.CartFragment;
import ua.com.eldera.shop.ui.checkout.CheckoutAppTest;
import ua.com.eldera.shop.ui.offer.OfferFragment;
import ua.com.eldera.shop.ui.offer.taball.TabAllFragment;
import ua.com.eldera.shop.ui.offer.taball.TabAllItemsAdapter;
import ua.com.eldera.shop.ui.premium.infopage.PremiumInfoPageFragment;
import ua.com.eldera.shop.ui.premiumhistory.PremiumHistoryFragment;

/**
 * A signed-in user without premium is offered it on an offer's page, whose premium line leads through the premium
 * info page to the subscriptions; the one chosen is bought through the cart and the checkout, the billing stand-in leaves
 * it unpaid, and the app shows it unpaid there, on the premium screen and in the premium history.
 */
public class PremiumOfferTest extends CheckoutAppTest {

    @Test
    public void offerPagesPremiumLineLeadsToASubscriptionLeftUnpaid() throws Exception {
        MainActivity activity = launch();
        NavController nav = navController(activity);
        signIn(activity);

        // the demo account's session holds no premium: the phone's page offers it, and its info page leads to the options
        openPremium(activity);
        View root = activity.getWindow().getDecorView();
        RecyclerView options = findList(root, OptionItemsAdapter.class);
        assertEquals("1 month", ((TextView) options.getChildAt(0).findViewById(R.id.option_title)).getText().toString());
        assertEquals("12 months", ((TextView) options.getChildAt(1).findViewById(R.id.option_title)).getText().toString());

        // "12 months" (goods 9012) goes into the cart, which opens and goes on to the checkout by itself once the cart has
        // loaded (the premium page opens it with showCheckout); its order is paid by card online
        click(options.getChildAt(1).findViewById(R.id.option_button));
        assertTrue("the cart holds the subscription", waitUntil(() -> (currentScreen(activity) instanceof CartFragment
                || nav.getCurrentDestination().getId() == R.id.dest_checkout_fragment)
                && CartRepository.Companion.getInstance().containsOffer(9012)));
        assertTrue("the checkout shows the order", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.dest_checkout_fragment
                && ((RecyclerView) activity.findViewById(R.id.rv_checkout_orders)).getChildCount() > 0
                && activity.findViewById(R.id.btn_confirm_order).isShown()));
        confirmOrderPaidBy(activity, "Card online");

        // billing's stand-in answers unpaid: it sends the payment page on to the shop's end page, and the order shows unpaid
        assertTrue("the payment page opens", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.onlinePaymentFragment));
        WebView payment = activity.findViewById(R.id.web_view);
        HttpURLConnection pay = (HttpURLConnection) new URL(shadowOf(payment).getLastLoadedUrl()).openConnection();
        pay.setInstanceFollowRedirects(false);
        shadowOf(payment).getWebViewClient().onPageStarted(payment, pay.getHeaderField("Location"), null);
        assertTrue("the order shows unpaid", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.thanksFragment
                && ((RecyclerView) activity.findViewById(R.id.items_list)).getChildCount() > 0
                && activity.getString(R.string.order_not_paid).contentEquals(((TextView) ((RecyclerView) activity.findViewById(R.id.items_list))
                        .getChildAt(0).findViewById(R.id.tv_status)).getText())));

        // the thank-you screen, which hides the bottom navigation, is left by its home button; the unpaid subscription is
        // no premium yet: the phone's page still offers it, and the premium screen shows it unpaid
        assertTrue(waitUntil(() -> activity.findViewById(R.id.b_home).isShown()));
        click(activity.findViewById(R.id.b_home));
        openPremium(activity);
        assertTrue("unpaid header shows", waitUntil(() -> ((TextView) currentScreen(activity).requireView()
                .findViewById(R.id.premium_purchase_price)).getText().toString()
                .equals(activity.getString(R.string.premium_premium_purchase_price_2))));

        // no screen leads to the history while the subscription is unpaid (the premium screen opens it for an active one)
        activity.navigate(PremiumHistoryFragment.Companion.directions(), null);
        assertTrue("history lists the unpaid subscription", waitUntil(() -> {
            TextView status = activity.findViewById(R.id.tv_status);
            return status.getText().toString().equals(activity.getString(R.string.premium_status_unpaid))
                    && ((TextView) activity.findViewById(R.id.tv_title)).getText().toString().equals("12 months");
        }));
    }

    /**
     * As a shopper finds premium: the phone's page (offer 1001) and its delivery block's premium line, then the premium
     * info page and its button; returns when the premium screen lists its two options.
     */
    public static void openPremium(MainActivity activity) throws InterruptedException {
        openOfferPage(activity, "Nokta X5 6/128GB Black");
        assertTrue(waitUntil(() -> findList(innerScreen(activity, TabAllFragment.class), TabAllItemsAdapter.class) != null));
        RecyclerView page = findList(innerScreen(activity, TabAllFragment.class), TabAllItemsAdapter.class);
        assertTrue("the premium line shows", waitUntil(() -> premiumLine(page).isShown()));
        click(premiumLine(page));
        assertTrue("the premium info page opens", waitUntil(() -> currentScreen(activity) instanceof PremiumInfoPageFragment
                && activity.findViewById(R.id.b_activate).isShown()));
        assertEquals(activity.getString(R.string.info_page_get_premium), ((TextView) activity.findViewById(R.id.b_activate)).getText().toString());
        click(activity.findViewById(R.id.b_activate));
        assertTrue("the options show", waitUntil(() -> currentScreen(activity) instanceof PremiumFragment
                && findList(activity.getWindow().getDecorView(), OptionItemsAdapter.class).getChildCount() == 2));
    }

    /** The premium line of the offer page's delivery block, its rows scrolled as a user would; null while none is laid out. */
    private static View premiumLine(RecyclerView page) {
        for (int i = 0; i < page.getAdapter().getItemCount(); i++) {
            page.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            for (int c = 0; c < page.getChildCount(); c++) {
                View row = page.getChildAt(c);
                if (page.getChildViewHolder(row) instanceof TabAllItemsAdapter.DeliveryBlockViewHolder) return row.findViewById(R.id.cv_premium_layout);
            }
        }
        return null;
    }

    @Test
    public void guestReadsABenefitAndBuyingASubscriptionIsAskedToSignIn() throws Exception {
        MainActivity activity = launch();
        NavController nav = navController(activity);
        openPremium(activity);

        // the free-delivery benefit (id 48) opens the info page with the shop's page "premium_bonuses", which offers premium
        View root = activity.getWindow().getDecorView();
        assertTrue("the premium benefits show", waitUntil(() -> rowShowing(findList(root, BenefitsAdapter.class), "Free delivery") != null));
        click(rowShowing(findList(root, BenefitsAdapter.class), "Free delivery"));
        assertTrue("the info page shows the shop's page", waitUntil(() -> currentScreen(activity) instanceof PremiumInfoPageFragment
                && "Premium delivery".contentEquals(((Toolbar) currentScreen(activity).requireView().findViewById(R.id.toolbar)).getTitle())));
        WebView web = currentScreen(activity).requireView().findViewById(R.id.web_view);
        assertTrue("with its text", shadowOf(web).getLastLoadDataWithBaseURL().data.contains("delivery to any of our shops is free"));
        click(activity.findViewById(R.id.b_activate));
        assertTrue("back on the options", waitUntil(() -> currentScreen(activity) instanceof PremiumFragment
                && findList(activity.getWindow().getDecorView(), OptionItemsAdapter.class).getChildCount() == 2));

        click(findList(activity.getWindow().getDecorView(), OptionItemsAdapter.class).getChildAt(0).findViewById(R.id.option_button));
        assertTrue("sign-in opens", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.dest_hilt_login_fragment));
        assertFalse("nothing put in the cart", CartRepository.Companion.getInstance().containsOffer(9001));
    }
}
