package ua.com.eldera.shop.ui.offer.taball.similar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter;
import ua.com.eldera.shop.ui.offer.OfferFragment;

/** A good out of stock offers the similar goods the shop finds instead of buying it. */
public class SimilarOffersFragmentTest extends ShopAppTest {

    @Test
    public void goodOutOfStockOffersSimilarGoodsInsteadOfBuying() throws Exception {
        MainActivity activity = launch();
        // offer 1005 of the stand-in's data is out of stock, in section 11 with the phones 1001-1004
        openOfferPage(activity, "Vesta Mini 64GB");
        assertTrue("the offer page's bar offers similar goods", waitUntil(() -> currentScreen(activity) instanceof OfferFragment
                && currentScreen(activity).getView().findViewById(R.id.button_three).isShown()));
        assertFalse("an out-of-stock good can't be bought", activity.findViewById(R.id.button_one).isShown());

        click(activity.findViewById(R.id.button_three));

        assertTrue("the similar goods the shop finds are listed", waitUntil(() -> currentScreen(activity) instanceof SimilarOffersFragment
                && rowShowing(findList(currentScreen(activity).getView(), OfferItemsListAdapter.class), "Lumo Air 4") != null));
    }
}
