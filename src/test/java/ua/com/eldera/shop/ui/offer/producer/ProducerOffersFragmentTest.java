package ua.com.eldera.shop.ui.offer.producer;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.offer.taball.TabAllFragment;
import ua.com.eldera.shop.ui.offer.taball.TabAllItemsAdapter;

/** The offer page's link to its producer's goods lists the goods the shop has of that producer. */
public class ProducerOffersFragmentTest extends ShopAppTest {

    /** The offer page's link to its producer's goods, or null while the page's list has none. */
    private static View producerLink(MainActivity activity) {
        return viewInRows(findList(innerScreen(activity, TabAllFragment.class), TabAllItemsAdapter.class), R.id.v_producer_offers);
    }

    @Test
    public void producersGoodsAreTheShopsGoodsOfTheProducer() throws Exception {
        MainActivity activity = launch();
        // offer 1001 of the stand-in's data is made by Nokta, as are 1002 and 1202 and no other good
        openOfferPage(activity, "Nokta X5 6/128GB Black");
        assertTrue(waitUntil(() -> producerLink(activity).isShown()));
        click(producerLink(activity));

        assertTrue("the producer's goods are listed", waitUntil(() -> currentScreen(activity) instanceof ProducerOffersFragment
                && rowShowing(findList(currentScreen(activity).getView(), ProducerOffersAdapter.class), "Nokta Sound ANC") != null));
        RecyclerView goods = findList(currentScreen(activity).getView(), ProducerOffersAdapter.class);
        assertNull("other producers' goods are not", rowShowing(goods, "Lumo Air 4"));
    }
}
