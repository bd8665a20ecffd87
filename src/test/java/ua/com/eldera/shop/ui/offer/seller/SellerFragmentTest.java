package ua.com.eldera.shop.ui.offer.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.offer.OfferFragment;
import ua.com.eldera.shop.ui.offer.seller.offers.SellerItemsAdapter;
import ua.com.eldera.shop.ui.offer.seller.offers.SellerOffersFragment;
import ua.com.eldera.shop.ui.offer.seller.reviews.SellerReviewsFragment;
import ua.com.eldera.shop.ui.offer.taball.TabAllFragment;
import ua.com.eldera.shop.ui.offer.taball.TabAllItemsAdapter;

/**
 * Job 21: the seller named on an offer's page opens its own page: the seller with the date it has sold here since, its
 * reviews with their count (none for a seller without reviews) and its goods, as the shop sends them.
 */
public class SellerFragmentTest extends ShopAppTest {

    @Test
    public void offersSellerOpensTheSellersPage() throws Exception {
        MainActivity activity = launch();
        // offer 1003 of the stand-in's data is sold by seller 2, Gadget Corner, active since 17 June 2019, with 2 reviews
        openSellerOf(activity, 1003, "Gadget Corner");
        assertTrue("the seller's page shows the seller the shop sends", waitUntil(() -> currentScreen(activity) instanceof SellerFragment
                && shows(currentScreen(activity).getView(), "Phones and accessories")));
        TextView since = currentScreen(activity).getView().findViewById(R.id.old_price_text);
        assertTrue(since.getText().toString(), since.isShown() && since.getText().toString().contains("2019"));

        TabLayout tabs = currentScreen(activity).getView().findViewById(R.id.tabs);
        tabs.getTabAt(SellerTabsAdapter.Tab.REVIEWS.getPosition()).select();
        assertTrue("the reviews tab lists the seller's reviews", waitUntil(() ->
                rowShowing(findList(innerScreen(activity, SellerReviewsFragment.class), SellerItemsAdapter.class), "Fast dispatch") != null));
        assertEquals("2", shownDigits(innerScreen(activity, SellerReviewsFragment.class), R.id.total_text));
        tabs.getTabAt(SellerTabsAdapter.Tab.OFFERS.getPosition()).select();
        assertTrue("the goods tab lists the seller's goods", waitUntil(() ->
                rowShowing(findList(innerScreen(activity, SellerOffersFragment.class), SellerItemsAdapter.class), "Lumo Air 4") != null));

        // seller 3, Outdoor Pro (offer 3101), has no reviews: its reviews tab counts none
        openSellerOf(activity, 3101, "Outdoor Pro");
        assertTrue(waitUntil(() -> currentScreen(activity) instanceof SellerFragment && shows(currentScreen(activity).getView(), "Everything for trips")));
        ((TabLayout) currentScreen(activity).getView().findViewById(R.id.tabs)).getTabAt(SellerTabsAdapter.Tab.REVIEWS.getPosition()).select();
        assertTrue("no reviews counted", waitUntil(() -> "0".equals(shownDigits(innerScreen(activity, SellerReviewsFragment.class), R.id.total_text))));
    }

    /** Opens the offer's page and taps its seller, as a user does. */
    private static void openSellerOf(MainActivity activity, int offerId, String seller) throws InterruptedException {
        navController(activity).navigate(OfferFragment.Companion.createDirections(null, offerId, -1, null, 0, null, null, null));
        assertTrue(waitUntil(() -> currentScreen(activity) instanceof OfferFragment
                && findList(innerScreen(activity, TabAllFragment.class), TabAllItemsAdapter.class) != null));
        RecyclerView page = findList(innerScreen(activity, TabAllFragment.class), TabAllItemsAdapter.class);
        assertTrue("the offer page names its seller", waitUntil(() -> rowShowing(page, seller) != null));
        rowShowing(page, seller).findViewById(R.id.ll_seller_info).performClick();
    }
}
