package ua.com.eldera.shop.ui.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.login.LoginFragment;

/**
 * Job 19: a signed-in user's premium screen shows the shop's subscription options to buy; a subscription whose payment
 * the billing stand-in left unpaid shows as unpaid there and in the premium history.
 */
public class PremiumOfferTest extends ShopAppTest {

    @Test
    public void signedInUserSeesPremiumOptionsThenUnpaidSubscription() throws Exception {
        MainActivity activity = launch();
        NavController nav = navController(activity);

        nav.navigate(LoginFragment.Companion.createDirections("", "", false, false, 0));
        assertTrue("login shows", waitUntil(() -> activity.findViewById(R.id.ll_alt_login).getVisibility() == View.VISIBLE));
        click(activity, R.id.b_alt_login);
        click(activity, R.id.b_by_email);
        assertTrue("e-mail form shows", waitUntil(() -> activity.findViewById(R.id.ll_by_email).getVisibility() == View.VISIBLE));
        ((EditText) activity.findViewById(R.id.et_email)).setText("demo@example.com");
        ((EditText) activity.findViewById(R.id.et_password)).setText("demo1234");
        click(activity, R.id.b_sign_in);
        assertTrue("signed in", waitUntil(() -> nav.getCurrentDestination().getId() != R.id.dest_hilt_login_fragment));

        activity.navigate(PremiumFragment.Companion.createDirections(null), null);
        View root = activity.getWindow().getDecorView();
        assertTrue("options show", waitUntil(() -> options(root).getChildCount() == 2));
        RecyclerView options = options(root);
        assertEquals("1 month", ((TextView) options.getChildAt(0).findViewById(R.id.option_title)).getText().toString());
        assertEquals("12 months", ((TextView) options.getChildAt(1).findViewById(R.id.option_title)).getText().toString());
        assertEquals(View.VISIBLE, options.getChildAt(0).findViewById(R.id.option_button).getVisibility());

        // the 1-month subscription ordered (goods 9001); the payment stand-in never pays, so the order stays unpaid
        String token = new JsonParser().parse(post("v3/oauth/sign-in", null, "login=demo%40example.com&password=demo1234"))
                .getAsJsonObject().getAsJsonObject("result").get("access_token").getAsString();
        post("v2/checkout/create-premium", token, "goods_id=9001");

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
        assertTrue("options show", waitUntil(() -> options(root).getChildCount() == 2));

        options(root).getChildAt(0).findViewById(R.id.option_button).performClick();
        assertTrue("sign-in opens", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.dest_hilt_login_fragment));
        assertFalse("nothing put in the cart", ua.com.eldera.shop.repository.CartRepository.Companion.getInstance().containsOffer(9001));
    }

    /** A form POST to the shop stand-in, as the app's calls send them; returns the body. */
    private static String post(String path, String token, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static RecyclerView options(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof OptionItemsAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = options(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }
}
