/*
 * Checks the notification centre's personal offers tab, first as a guest and then signed in. As a
 * guest it opens the centre straight through its directions, checks the empty state's message and
 * its sign-in and catalog buttons, then goes back home. After signing in it checks the count badge
 * on the more tab's notifications row and opens the centre from that row. There it expects the two
 * offers in order, after which the tab title and the badge lose their counts. It then copies one
 * offer's promo code and opens the other offer's promotion. The helpers search the whole window's
 * view tree and return null or an empty list while nothing matches, so they can be polled.
 */
package ua.com.eldera.shop.ui.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.more.MoreMenuAdapter;

/**
 * The centre's personal offers tab: a guest is asked to sign in; signed in with two unread offers, the more tab
 * counts them, the tab lists the shop's offers for the account, which reads them, so that the count leaves the tab and
 * the more tab; an offer's promo code is copied with a tap, and an offer with content opens it.
 */
public class PersonalOffersTabTest extends ShopAppTest {

    @Test
    public void signedInShopperReadsTheOffersAndCopiesACode() throws Exception {
        MainActivity activity = launch();
        NavController nav = navController(activity);
        // As a guest the centre is opened by its directions, without going through the more tab.
        nav.navigate(NotificationCenterFragment.Companion.getDirections());
        // The first button being shown marks the empty state as drawn before its texts are read.
        assertTrue(waitUntil(() -> activity.findViewById(R.id.v_empty) != null
                && activity.findViewById(R.id.v_empty).findViewById(R.id.barFirstButton).isShown()));
        View empty = activity.findViewById(R.id.v_empty);
        assertTrue("the guest reads why the tab is empty", shows(empty, activity.getString(R.string.personal_offers_empty_message)));
        assertTrue(shows(empty.findViewById(R.id.barFirstButton), activity.getString(R.string.action_login)));
        assertTrue(shows(empty.findViewById(R.id.barSecondButton), activity.getString(R.string.go_catalog)));
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.screen_home));

        signIn(activity);
        click(activity.findViewById(R.id.bottom_nav_more));
        View root = activity.getWindow().getDecorView();
        assertTrue("the more tab counts the 2 unread offers", waitUntil(() -> "2".equals(notificationsBadge(root))));

        click(rowShowing(findList(root, MoreMenuAdapter.class), activity.getString(R.string.more_menu_my_notifications)));
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.notification_center_fragment));
        assertTrue(waitUntil(() -> offers(root).size() == 2));
        // The order is the adapter's list order: the first offer carries the code and the second
        // the content.
        assertEquals(List.of("10% off phones", "Coffee week"), titles(offers(root)));
        String offersTab = activity.getString(R.string.product_history_title);
        // Once the offers are read, the first tab's title is the plain string with no count added.
        assertTrue("the read offers leave the tab's count",
                waitUntil(() -> offersTab.contentEquals(find(root, TabLayout.class).getTabAt(0).getText())));

        RecyclerView list = offersList(root);
        // Only the code box is tapped; the clipboard's first item must then hold the offer's code.
        click(row(list, 0).findViewById(R.id.fl_code));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(waitUntil(() -> clipboard.getPrimaryClip() != null
                && "SPRING10".contentEquals(clipboard.getPrimaryClip().getItemAt(0).getText())));
        // the offer that the shop gives content opens it (its promotion); the other's card takes no tap
        assertTrue(!row(list, 0).findViewById(R.id.cv_background).isClickable());
        // Only the second offer's card takes taps, and it opens the promotion's screen.
        click(row(list, 1).findViewById(R.id.cv_background));
        assertTrue("the offer's promotion opens", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.layout_root));
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.notification_center_fragment));

        // The second back leaves the centre; by then the badge is gone, so notificationsBadge
        // returns null.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue("the more tab counts none", waitUntil(() -> nav.getCurrentDestination().getId() == R.id.screen_more
                && notificationsBadge(root) == null));
    }

    /** The badge that the more tab's notifications row shows, or null while it shows none. */
    private static String notificationsBadge(View root) {
        // The row is found by its label, so the lookup follows the app's language; title_text is
        // the view that carries the count.
        View row = rowShowing(findList(root, MoreMenuAdapter.class), root.getContext().getString(R.string.more_menu_my_notifications));
        TextView badge = row.findViewById(R.id.title_text);
        // A hidden badge counts as none.
        return badge.isShown() ? badge.getText().toString() : null;
    }

    private static List<String> titles(List<PersonalOfferItem> items) {
        List<String> out = new ArrayList<>();
        for (PersonalOfferItem item : items) out.add(item.getPersonalOffer().getTitle());
        return out;
    }

    /**
     * An empty result stands for a list not drawn yet, so size checks can poll it.
     */
    private static List<PersonalOfferItem> offers(View root) {
        List<PersonalOfferItem> out = new ArrayList<>();
        RecyclerView list = offersList(root);
        if (list == null) return out;
        for (Object item : ((NotificationCenterItemsAdapter) list.getAdapter()).getCurrentList()) {
            if (item instanceof PersonalOfferItem) out.add((PersonalOfferItem) item);
        }
        return out;
    }

    /** The list whose adapter holds personal offers. */
    private static RecyclerView offersList(View view) {
        // A centre list holding no offer is passed over, and the search goes on depth-first
        // through the children, so the first list holding an offer is returned.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof NotificationCenterItemsAdapter) {
            for (Object item : ((NotificationCenterItemsAdapter) ((RecyclerView) view).getAdapter()).getCurrentList()) {
                if (item instanceof PersonalOfferItem) return (RecyclerView) view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = offersList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
