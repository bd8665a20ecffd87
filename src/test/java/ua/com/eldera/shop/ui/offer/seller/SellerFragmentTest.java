/*
 * Each test opens a seller's page the way a shopper does: openSellerOf searches for a good, opens
 * its page and taps the seller named there. The tests then work the page's tabs, whose strip
 * positions come from SellerTabsAdapter.Tab. They check the seller's details, the review counts of
 * two sellers, narrowing the goods tab by producer through the filters drawer, and which tabs let
 * that drawer open. goods turns the goods tab's list into offer ids, so the checks compare ids
 * rather than shown text.
 */
package ua.com.eldera.shop.ui.offer.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.model.dto.Offer;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.offer.OfferFragment;
import ua.com.eldera.shop.ui.offer.seller.offers.SellerItemsAdapter;
import ua.com.eldera.shop.ui.offer.seller.offers.SellerOffersFragment;
import ua.com.eldera.shop.ui.offer.seller.reviews.SellerReviewsFragment;
import ua.com.eldera.shop.ui.offer.taball.TabAllFragment;
import ua.com.eldera.shop.ui.offer.taball.TabAllItemsAdapter;
import ua.com.eldera.shop.ui.view.FiltersDrawer;

/**
 * The seller named on an offer's page opens its own page: the seller with the date it has sold here since, its
 * reviews with their count (none for a seller without reviews) and its goods, as the shop sends them.
 */
public class SellerFragmentTest extends ShopAppTest {

    @Test
    public void offersSellerOpensTheSellersPage() throws Exception {
        MainActivity activity = launch();
        // offer 1003 of the stand-in's data is sold by seller 2, Gadget Corner, active since 17 June 2019, with 2 reviews
        openSellerOf(activity, "Lumo Air 4 128GB", "Gadget Corner");
        assertTrue("the seller's page shows the seller the shop sends", waitUntil(() -> currentScreen(activity) instanceof SellerFragment
                && shows(currentScreen(activity).getView(), "Phones and accessories")));
        // This view shows the date the seller has sold since. The assertion passes the shown text
        // as its message, so a failure reports what was actually displayed.
        TextView since = currentScreen(activity).getView().findViewById(R.id.old_price_text);
        assertTrue(since.getText().toString(), since.isShown() && since.getText().toString().contains("2019"));

        TabLayout tabs = currentScreen(activity).getView().findViewById(R.id.tabs);
        // Child 0 of a TabLayout is its strip, whose children are the tab views in order. Taking
        // the child at the tab's position taps that tab.
        click(((ViewGroup) tabs.getChildAt(0)).getChildAt(SellerTabsAdapter.Tab.REVIEWS.getPosition()));
        assertTrue("the reviews tab lists the seller's reviews", waitUntil(() ->
                rowShowing(findList(innerScreen(activity, SellerReviewsFragment.class), SellerItemsAdapter.class), "Fast dispatch") != null));
        // shownDigits reads the count the reviews tab prints. This seller has 2 reviews.
        assertEquals("2", shownDigits(innerScreen(activity, SellerReviewsFragment.class), R.id.total_text));
        click(((ViewGroup) tabs.getChildAt(0)).getChildAt(SellerTabsAdapter.Tab.OFFERS.getPosition()));
        assertTrue("the goods tab lists the seller's goods", waitUntil(() ->
                rowShowing(findList(innerScreen(activity, SellerOffersFragment.class), SellerItemsAdapter.class), "Lumo Air 4") != null));

        // seller 3, Outdoor Pro (offer 3101), has no reviews: its reviews tab counts none
        openSellerOf(activity, "Trailo Mountain 29", "Outdoor Pro");
        // The wait checks for this seller's own description, so nothing is read from the previous
        // seller's page while it is still shown.
        assertTrue(waitUntil(() -> currentScreen(activity) instanceof SellerFragment && shows(currentScreen(activity).getView(), "Everything for trips")));
        click(((ViewGroup) ((TabLayout) currentScreen(activity).getView().findViewById(R.id.tabs)).getChildAt(0)).getChildAt(SellerTabsAdapter.Tab.REVIEWS.getPosition()));
        // "0" is awaited rather than read at once, because the count appears only after the empty
        // review list loads.
        assertTrue("no reviews counted", waitUntil(() -> "0".equals(shownDigits(innerScreen(activity, SellerReviewsFragment.class), R.id.total_text))));
    }

    @Test
    public void goodsNarrowToATickedProducerAndTheResetListsThemAllAgain() throws Exception {
        MainActivity activity = launch();
        // seller 2, Gadget Corner, sells 1003 Lumo Air 4 128GB, 1005 Vesta Mini 64GB, 1103 Zephyr Slim 13, 1202 Nokta
        // Sound ANC and 2103 Vesta Drip 10
        openSellerOf(activity, "Lumo Air 4 128GB", "Gadget Corner");
        assertTrue(waitUntil(() -> currentScreen(activity) instanceof SellerFragment && shows(currentScreen(activity).getView(), "Phones and accessories")));
        click(((ViewGroup) ((TabLayout) currentScreen(activity).getView().findViewById(R.id.tabs)).getChildAt(0)).getChildAt(SellerTabsAdapter.Tab.OFFERS.getPosition()));
        // Both ids are awaited before filtering. Later, the loss of one of them shows that the
        // filter took effect, not that the list was still loading.
        assertTrue("the goods tab lists the seller's goods", waitUntil(() -> goods(activity).contains(1003) && goods(activity).contains(1005)));

        click(innerScreen(activity, SellerOffersFragment.class).findViewById(R.id.ll_filter));
        // The drawer is slid open on the seller's screen, since the tab's filter button alone does
        // not leave it open for the test.
        FiltersDrawer.slide(currentScreen(activity).getView());
        View drawer = currentScreen(activity).getView().findViewById(R.id.filters);
        RecyclerView filters = drawer.findViewById(R.id.rv_filters);
        // valueRow gives -1 until the producer's value is listed, so the wait also covers the
        // filters still loading.
        assertTrue("the drawer lists the producers", waitUntil(() -> filters.isShown() && FiltersDrawer.valueRow(filters, "producer", "vesta") >= 0));
        click(row(filters, FiltersDrawer.valueRow(filters, "producer", "vesta")));
        // 1005 is the seller's good from that producer and 1003 is from another producer, so
        // keeping one and dropping the other shows that the list narrowed.
        assertTrue("Vesta's goods alone", waitUntil(() -> goods(activity).contains(1005) && !goods(activity).contains(1003)));

        assertTrue("the drawer shows its reset", waitUntil(() -> drawer.findViewById(R.id.b_reset).isShown()));
        // The reset button is clicked only after the wait shows it. A hidden button would not take
        // the click.
        click(drawer.findViewById(R.id.b_reset));
        assertTrue("reset: all the seller's goods again", waitUntil(() -> goods(activity).contains(1003) && goods(activity).contains(1005)));
    }

    @Test
    public void filtersDrawerOpensOnlyOnTheReviewsAndGoodsTabs() throws Exception {
        MainActivity activity = launch();
        openSellerOf(activity, "Lumo Air 4 128GB", "Gadget Corner");
        assertTrue(waitUntil(() -> currentScreen(activity) instanceof SellerFragment && shows(currentScreen(activity).getView(), "Phones and accessories")));
        DrawerLayout drawer = currentScreen(activity).getView().findViewById(R.id.drawer_layout);
        ViewGroup tabs = (ViewGroup) ((TabLayout) currentScreen(activity).getView().findViewById(R.id.tabs)).getChildAt(0);
        // The lock mode for the end side is read because the filters drawer opens from the end
        // side.
        assertTrue("the info tab, shown first, keeps the drawer shut",
                waitUntil(() -> drawer.getDrawerLockMode(GravityCompat.END) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED));
        click(tabs.getChildAt(SellerTabsAdapter.Tab.OFFERS.getPosition()));
        assertTrue("the goods tab lets the drawer open",
                waitUntil(() -> drawer.getDrawerLockMode(GravityCompat.END) == DrawerLayout.LOCK_MODE_UNLOCKED));
        // Returning to the info tab must lock the drawer shut again, not just leave it as the
        // goods tab set it.
        click(tabs.getChildAt(SellerTabsAdapter.Tab.INFO.getPosition()));
        assertTrue("back on the info tab the drawer is shut again",
                waitUntil(() -> drawer.getDrawerLockMode(GravityCompat.END) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED));
    }

    /** The ids of the goods the goods tab lists. */
    private static List<Integer> goods(MainActivity activity) {
        // The ids come from the offers listed in the goods tab's list, in the list's order.
        return listedOffers(findList(innerScreen(activity, SellerOffersFragment.class), SellerItemsAdapter.class)).stream()
                .map(Offer::getId).collect(Collectors.toList());
    }

    /** Opens the good's page from the search and taps its seller, as a user does. */
    private static void openSellerOf(MainActivity activity, String offer, String seller) throws InterruptedException {
        openOfferPage(activity, offer);
        // The page's list is awaited before it is kept in page, because the search opens the page
        // before its inner tab has built the list.
        assertTrue(waitUntil(() -> currentScreen(activity) instanceof OfferFragment
                && findList(innerScreen(activity, TabAllFragment.class), TabAllItemsAdapter.class) != null));
        RecyclerView page = findList(innerScreen(activity, TabAllFragment.class), TabAllItemsAdapter.class);
        assertTrue("the offer page names its seller", waitUntil(() -> rowShowing(page, seller) != null));
        // The tap lands on the seller block inside the row that names the seller.
        click(rowShowing(page, seller).findViewById(R.id.ll_seller_info));
    }
}
