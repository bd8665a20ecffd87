/*
 * Drives the premium history end to end: after signing in, the test creates a premium order on the
 * shop, opens the history, taps its "1 month" row, and then checks the details screen. It checks
 * the toolbar title, the status in the first row, a benefit row and a last row of the
 * choose-premium type. Finally, tapping the free-delivery benefit must open the premium info page.
 * Every step waits on the UI through waitUntil before acting.
 */
package ua.com.eldera.shop.ui.premiumhistory.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.premium.infopage.PremiumInfoPageFragment;
import ua.com.eldera.shop.ui.premiumhistory.PremiumHistoryFragment;
import ua.com.eldera.shop.ui.premiumhistory.PremiumHistoryItemsAdapter;

/**
 * A premium subscription's details: the premium history's record (the demo user's unpaid 1-month order)
 * opens its details with the shop's data — the subscription, its status, the benefits it gives — and an offer to
 * choose premium, the user having none; the free-delivery benefit opens the premium info page.
 */
public class PremiumHistoryDetailsTest extends ShopAppTest {

    @Test
    public void historyRecordOpensItsDetails() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        // The order is created directly through the shop's checkout endpoint with the demo token,
        // so the history has a record to list once it opens.
        post("v2/checkout/create-premium", demoToken(), "goods_id=9001");

        // Navigates straight to the history instead of tapping through the menus.
        activity.navigate(PremiumHistoryFragment.Companion.directions(), null);
        View root = activity.getWindow().getDecorView();
        // The row is looked up again for the click, because the lambda's result is only tested
        // against null.
        assertTrue("the history lists the order", waitUntil(() -> rowShowing(findList(root, PremiumHistoryItemsAdapter.class), "1 month") != null));
        click(rowShowing(findList(root, PremiumHistoryItemsAdapter.class), "1 month"));

        // Both the fragment type and a non-empty list are awaited, since the row lookups below
        // need rows to be bound.
        assertTrue("the details show", waitUntil(() -> currentScreen(activity) instanceof PremiumHistoryDetailsFragment
                && findList(currentScreen(activity).requireView(), PremiumHistoryDetailsItemsAdapter.class).getChildCount() > 0));
        View details = currentScreen(activity).requireView();
        assertEquals("1 month", ((Toolbar) details.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView list = findList(details, PremiumHistoryDetailsItemsAdapter.class);
        // The status is in row 0, and the expected text comes from the app's own string resource
        // rather than a literal.
        assertEquals(activity.getString(R.string.premium_status_unpaid), ((TextView) row(list, 0).findViewById(R.id.status)).getText().toString());
        assertNotNull("its benefits", rowShowing(list, "Extra bonuses"));
        // The last adapter position must be shown and must report CHOOSE_YOUR_PREMIUM's ordinal as
        // its view type, because view types are compared against enum ordinals here.
        assertTrue("premium offered", row(list, list.getAdapter().getItemCount() - 1).isShown()
                && list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1)
                == PremiumHistoryDetailsItem.Type.CHOOSE_YOUR_PREMIUM.ordinal());

        click(rowShowing(list, "Free delivery"));
        assertTrue("the free delivery benefit opens the premium info page",
                waitUntil(() -> currentScreen(activity) instanceof PremiumInfoPageFragment));
    }
}
