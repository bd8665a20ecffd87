package ua.com.eldera.shop.ui.offer.seller;

import static org.junit.Assert.assertTrue;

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

/** Job 21: the seller named on an offer's page opens its own page: the seller, its reviews and its goods as the shop sends them. */
public class SellerFragmentTest extends ShopAppTest {

    @Test
    public void offersSellerOpensTheSellersPage() throws Exception {
        MainActivity activity = launch();
        // offer 1003 of the stand-in's data is sold by seller 2, Gadget Corner
        navController(activity).navigate(OfferFragment.Companion.createDirections(null, 1003, -1, null, 0, null, null, null));
        assertTrue(waitUntil(() -> findList(innerScreen(activity, TabAllFragment.class), TabAllItemsAdapter.class) != null));
        RecyclerView page = findList(innerScreen(activity, TabAllFragment.class), TabAllItemsAdapter.class);
        assertTrue("the offer page names its seller", waitUntil(() -> rowShowing(page, "Gadget Corner") != null));

        rowShowing(page, "Gadget Corner").findViewById(R.id.ll_seller_info).performClick();

        assertTrue("the seller's page shows the seller the shop sends", waitUntil(() -> currentScreen(activity) instanceof SellerFragment
                && shows(currentScreen(activity).getView(), "Phones and accessories")));

        TabLayout tabs = currentScreen(activity).getView().findViewById(R.id.tabs);
        tabs.getTabAt(SellerTabsAdapter.Tab.REVIEWS.getPosition()).select();
        assertTrue("the reviews tab lists the seller's reviews", waitUntil(() ->
                rowShowing(findList(innerScreen(activity, SellerReviewsFragment.class), SellerItemsAdapter.class), "Fast dispatch") != null));
        tabs.getTabAt(SellerTabsAdapter.Tab.OFFERS.getPosition()).select();
        assertTrue("the goods tab lists the seller's goods", waitUntil(() ->
                rowShowing(findList(innerScreen(activity, SellerOffersFragment.class), SellerItemsAdapter.class), "Lumo Air 4") != null));
    }
}
