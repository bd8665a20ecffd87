package ua.com.eldera.shop.ui.recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.base.adapter.OfferItem;

/**
 * Goods opened are listed on the recently viewed screen, newest first; clearing empties the list. A guest's
 * history is kept on the device, a signed-in user's on the shop's side.
 */
public class RecentFragmentTest extends ShopAppTest {

    /** The titles of the goods the recently viewed screen lists. */
    private static List<String> recentTitles(MainActivity activity) {
        RecyclerView list = currentScreen(activity).getView().findViewById(R.id.recycler_view);
        List<String> titles = new ArrayList<>();
        for (Object item : ((RecentItemsAdapter) list.getAdapter()).getCurrentList()) {
            titles.add(((OfferItem) item).getOffer().getTitle());
        }
        return titles;
    }

    @Test
    public void openedGoodsAreListedAndClearingEmptiesTheList() throws Exception {
        MainActivity activity = launch();
        NavController nav = navController(activity);

        // offers 1001 and 1002 of the stand-in's data, found by the search
        openOfferPage(activity, "Nokta X5 6/128GB Black");
        openOfferPage(activity, "Nokta X5 8/256GB Blue");

        // the more tab's history row
        openFromMoreTab(activity, R.string.more_menu_my_history);

        assertTrue("recent screen lists the opened goods", waitUntil(() -> recentTitles(activity).size() == 2));
        assertEquals(R.id.recent_fragment, nav.getCurrentDestination().getId());
        assertEquals(List.of("Nokta X5 8/256GB Blue", "Nokta X5 6/128GB Black"), recentTitles(activity));
        View screen = currentScreen(activity).getView();
        assertNotNull("its card shows", rowShowing(screen.findViewById(R.id.recycler_view), "Nokta X5 6/128GB Black"));
        assertTrue("with no section chosen, the filter's label says that all sections show",
                shows(screen.findViewById(R.id.empty_text), activity.getString(R.string.section_all)));
        // the list shows while the history loads again, and takes no clearing until then: a shopper waits for its loader
        assertTrue(waitUntil(() -> idleScreen(activity, RecentFragment.class, RecentViewModel.class)));
        click(screen.findViewById(R.id.b_clear));
        assertTrue("clear asks first", waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue("the list empties", waitUntil(() -> recentTitles(activity).isEmpty()
                && screen.findViewById(R.id.v_empty).getVisibility() == View.VISIBLE));
    }

    @Test
    public void signedInTheHistoryIsTheAccountsOnTheShopsSide() throws Exception {
        MainActivity activity = launch();
        openOfferPage(activity, "Lumo Air 4 128GB");

        // signed in, the screen reads the account's history from the shop, which the guest's view joined at sign-in
        signIn(activity);
        openFromMoreTab(activity, R.string.more_menu_my_history);
        assertTrue("the account's history lists the good viewed before signing in",
                waitUntil(() -> recentTitles(activity).equals(List.of("Lumo Air 4 128GB"))));
    }
}
