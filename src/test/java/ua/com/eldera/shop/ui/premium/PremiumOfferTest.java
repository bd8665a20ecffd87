package ua.com.eldera.shop.ui.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;

/**
 * Job 19: a signed-in user's premium screen shows the shop's subscription options to buy; a subscription whose payment
 * the billing stand-in left unpaid shows as unpaid there and in the premium history.
 */
public class PremiumOfferTest extends ShopAppTest {

    @Test
    public void signedInUserSeesPremiumOptionsThenUnpaidSubscription() throws Exception {
        MainActivity activity = launch();
        signIn(activity);

        activity.navigate(PremiumFragment.Companion.createDirections(null), null);
        View root = activity.getWindow().getDecorView();
        assertTrue("options show", waitUntil(() -> findList(root, OptionItemsAdapter.class).getChildCount() == 2));
        RecyclerView options = findList(root, OptionItemsAdapter.class);
        assertEquals("1 month", ((TextView) options.getChildAt(0).findViewById(R.id.option_title)).getText().toString());
        assertEquals("12 months", ((TextView) options.getChildAt(1).findViewById(R.id.option_title)).getText().toString());
        assertEquals(View.VISIBLE, options.getChildAt(0).findViewById(R.id.option_button).getVisibility());

        // the 1-month subscription ordered (goods 9001); the payment stand-in never pays, so the order stays unpaid
        post("v2/checkout/create-premium", demoToken(), "goods_id=9001");

        activity.navigate(PremiumFragment.Companion.createDirections(null), null);
        assertTrue("unpaid header shows", waitUntil(() -> ((TextView) currentScreen(activity).requireView()
                .findViewById(R.id.premium_purchase_price)).getText().toString()
                .equals(activity.getString(R.string.premium_premium_purchase_price_2))));

        activity.navigate(ua.com.eldera.shop.ui.premiumhistory.PremiumHistoryFragment.Companion.directions(), null);
        assertTrue("history lists the unpaid order", waitUntil(() -> {
            TextView status = activity.findViewById(R.id.tv_status);
            return status.getText().toString().equals(activity.getString(R.string.premium_status_unpaid))
                    && ((TextView) activity.findViewById(R.id.tv_title)).getText().toString().equals("1 month");
        }));
    }

    @Test
    public void guestBuyingASubscriptionIsAskedToSignIn() throws Exception {
        MainActivity activity = launch();
        NavController nav = navController(activity);
        activity.navigate(PremiumFragment.Companion.createDirections(null), null);
        View root = activity.getWindow().getDecorView();
        assertTrue("options show", waitUntil(() -> findList(root, OptionItemsAdapter.class).getChildCount() == 2));

        click(findList(root, OptionItemsAdapter.class).getChildAt(0).findViewById(R.id.option_button));
        assertTrue("sign-in opens", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.dest_hilt_login_fragment));
        assertFalse("nothing put in the cart", ua.com.eldera.shop.repository.CartRepository.Companion.getInstance().containsOffer(9001));
    }
}
