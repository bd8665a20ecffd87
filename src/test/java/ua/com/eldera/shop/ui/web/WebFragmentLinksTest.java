package ua.com.eldera.shop.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import java.util.Map;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.premium.OptionItemsAdapter;
import ua.com.eldera.shop.ui.premium.PremiumOfferTest;

/**
 * The web page's rules: opened from a link of the app's screens (a premium subscription's details), it loads its
 * address; a link tapped in it that the app knows opens the app's screen, any other link loads in the page.
 */
public class WebFragmentLinksTest extends ShopAppTest {

    @Test
    public void pageLoadsAndItsLinksAreRouted() throws Exception {
        MainActivity activity = launch();
        NavController nav = navController(activity);
        // the premium subscription's details link opens the shop's page of its terms
        PremiumOfferTest.openPremium(activity);
        RecyclerView options = findList(activity.getWindow().getDecorView(), OptionItemsAdapter.class);
        TextView details = options.getChildAt(0).findViewById(R.id.option_details);
        assertEquals(activity.getString(R.string.button_details), details.getText().toString());
        click(details);
        String page = "https://shop.example/premium/terms/";
        assertTrue("the web page shows", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.webFragment
                && activity.findViewById(R.id.webView) != null && activity.findViewById(R.id.webView).isShown()));
        WebView web = activity.findViewById(R.id.webView);
        assertTrue("it loads the terms' page", waitUntil(() -> page.equals(shadowOf(web).getLastLoadedUrl())));

        // another page of the site loads in the same view
        String other = "https://shop.example/help/returns-terms/";
        assertTrue(tap(web, other));
        assertTrue(waitUntil(() -> other.equals(shadowOf(web).getLastLoadedUrl())));
        assertEquals(R.id.webFragment, nav.getCurrentDestination().getId());

        // a link the app routes opens its screen
        tap(web, "https://shop.example/cart/");
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.screen_cart));
    }

    /** The page's link tapped: the view asks its client whether the app takes it over. */
    private static boolean tap(WebView web, String url) {
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request);
    }
}
