package ua.com.eldera.shop.ui.premium.infopage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.premium.BenefitsAdapter;
import ua.com.eldera.shop.ui.premium.PremiumFragment;

/**
 * The premium info page: on the premium screen the free-delivery benefit (id 48) opens the info page, which
 * shows the shop's page "premium_bonuses" (its title and text); a user without premium is offered premium there, and
 * the button leads back to the premium screen's subscriptions.
 */
public class PremiumInfoPageTest extends ShopAppTest {

    @Test
    public void freeDeliveryBenefitOpensTheShopsInfoPage() throws Exception {
        MainActivity activity = launch();
        activity.navigate(PremiumFragment.Companion.createDirections(null), null);
        View root = activity.getWindow().getDecorView();
        assertTrue("the premium benefits show", waitUntil(() -> rowShowing(findList(root, BenefitsAdapter.class), "Free delivery") != null));
        click(rowShowing(findList(root, BenefitsAdapter.class), "Free delivery"));

        assertTrue("the info page shows the shop's page", waitUntil(() -> currentScreen(activity) instanceof PremiumInfoPageFragment
                && "Premium delivery".contentEquals(((Toolbar) page(activity).findViewById(R.id.toolbar)).getTitle())));
        WebView web = page(activity).findViewById(R.id.web_view);
        assertTrue("with its text", shadowOf(web).getLastLoadDataWithBaseURL().data.contains("delivery to any of our shops is free"));
        TextView button = page(activity).findViewById(R.id.b_activate);
        assertTrue(button.isShown());
        assertEquals(activity.getString(R.string.info_page_get_premium), button.getText().toString());

        click(button);
        assertTrue("the premium screen opens", waitUntil(() -> currentScreen(activity) instanceof PremiumFragment));
    }

    private static View page(MainActivity activity) {
        return currentScreen(activity).requireView();
    }
}
