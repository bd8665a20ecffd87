package ua.com.eldera.shop.api.interceptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.manager.PreferencesManager;
import ua.com.eldera.shop.stubs.server.ShopServer;
import ua.com.eldera.shop.ui.MainActivity;

/**
 * The data layer's rule for a session the shop no longer knows: a signed-in user's request refused with 401 signs the
 * user out (session and the user's data cleared) and gets a guest session, with which the app goes on; so does a lapsed
 * session whose refresh token the shop answers with invalid_token.
 */
public class TokenValidationInterceptorTest extends ShopAppTest {

    private static String stored(String key) {
        return PreferencesManager.Companion.get().getStringOrDefault(key, "");
    }

    private static String cartTotal(MainActivity activity) {
        TextView checkout = shownCheckoutButton(activity);
        return checkout == null ? "" : checkout.getText().toString().replaceAll("\\D", "");
    }

    @Test
    public void requestRefusedWith401SignsOutAndGoesOnAsGuest() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        assertTrue("signed in", waitUntil(() -> !stored("refresh_token").isEmpty() && "demo@example.com".equals(stored("email"))));

        // the shop restarts and forgets its sessions; the next request goes out with the forgotten token
        int port = server.port();
        server.stop();
        server = ShopServer.start(port);
        buyFromOfferPage(activity, "Nokta X5 6/128GB Black");

        assertTrue("the user is signed out and the user's data cleared",
                waitUntil(() -> stored("refresh_token").isEmpty() && stored("email").isEmpty()));

        // as a guest, a good put in the cart (it costs 12999) lands there
        buyFromOfferPage(activity, "Nokta X5 6/128GB Black");
        assertTrue("the guest's cart holds the good", waitUntil(() -> cartTotal(activity).endsWith("12999")));
    }

    @Test
    public void lapsedSessionWithAnUnknownRefreshTokenSignsOut() throws Exception {
        server.setTokenTtlSeconds(2);
        MainActivity activity = launch();
        signIn(activity);
        assertFalse("signed in", stored("refresh_token").isEmpty());

        // the shop restarts and forgets its sessions; meanwhile the access token lapses
        int port = server.port();
        server.stop();
        server = ShopServer.start(port);
        Thread.sleep(2500);
        buyFromOfferPage(activity, "Nokta X5 6/128GB Black");

        assertTrue("the user is signed out and the user's data cleared",
                waitUntil(() -> stored("refresh_token").isEmpty() && stored("email").isEmpty()));
    }
}
