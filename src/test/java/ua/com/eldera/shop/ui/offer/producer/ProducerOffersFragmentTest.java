package ua.com.eldera.shop.ui.offer.producer;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.offer.OfferFragment;
import ua.com.eldera.shop.ui.offer.taball.TabAllFragment;
import ua.com.eldera.shop.ui.offer.taball.TabAllItemsAdapter;

/** Job 6: the offer page's link to its producer's goods lists the goods the shop has of that producer. */
public class ProducerOffersFragmentTest extends ShopAppTest {

    /** The offer page's link to its producer's goods, or null while the page's list has none. */
    private static View producerLink(MainActivity activity) {
        return viewInRows(findList(innerScreen(activity, TabAllFragment.class), TabAllItemsAdapter.class), R.id.v_producer_offers);
    }

    @Test
    public void producersGoodsAreTheShopsGoodsOfTheProducer() throws Exception {
        MainActivity activity = launch();
        // offer 1001 of the stand-in's data is made by Nokta, as are 1002 and 1202 and no other good
        navController(activity).navigate(OfferFragment.Companion.createDirections(null, 1001, -1, null, 0, null, null, null));
        assertTrue(waitUntil(() -> producerLink(activity).isShown()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the app takes clicks 300 ms after the last one
        producerLink(activity).performClick();

        assertTrue("the producer's goods are listed", waitUntil(() -> currentScreen(activity) instanceof ProducerOffersFragment
                && rowShowing(findList(currentScreen(activity).getView(), ProducerOffersAdapter.class), "Nokta Sound ANC") != null));
        RecyclerView goods = findList(currentScreen(activity).getView(), ProducerOffersAdapter.class);
        assertNull("other producers' goods are not", rowShowing(goods, "Lumo Air 4"));
    }
}
