package ua.com.eldera.shop.ui.offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.model.OfferTab;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.offer.full_size_media.FullSizeMediaListFragment;
import ua.com.eldera.shop.ui.offer.taball.TabAllFragment;
import ua.com.eldera.shop.ui.offer.taball.TabAllItemsAdapter;
import ua.com.eldera.shop.ui.offer.tabcharacteristics.TabCharacteristicsFragment;

/**
 * Job 6: the offer page opened by its id shows the offer the shop's server sends with its price, old price and discount,
 * its characteristics and its photos in full size.
 */
public class OfferFragmentTest extends ShopAppTest {

    @Test
    public void offerPageShowsTheServersOffer() throws Exception {
        MainActivity activity = launch();

        // Offer 1001 of shop-data.json.
        navController(activity).navigate(OfferFragment.Companion.createDirections(null, 1001, -1, null, 0, null, null, null));

        assertTrue("the offer page shows the offer's title from the server",
                waitUntil(() -> currentScreen(activity) instanceof OfferFragment
                        && shows(currentScreen(activity).getView(), "Nokta X5 6/128GB Black")));

        // its price 12999, marked down from 14999 (13 %)
        View price = viewInRows(findList(innerScreen(activity, TabAllFragment.class), TabAllItemsAdapter.class), R.id.v_price_info);
        assertEquals("12999", shownDigits(price, R.id.text_price_main));
        assertEquals("14999", shownDigits(price, R.id.text_old_price_main));
        assertEquals("13", shownDigits(price, R.id.text_price_discount));
    }

    @Test
    public void characteristicsTabShowsTheServersCharacteristics() throws Exception {
        MainActivity activity = launch();

        navController(activity)
                .navigate(OfferFragment.Companion.createDirections(null, 1001, -1, null, 0, null, OfferTab.TAB_CHARACTERISTICS, null));

        assertTrue("the characteristics tab lists the offer's battery from the server",
                waitUntil(() -> listShows(innerScreen(activity, TabCharacteristicsFragment.class), "4500 mAh")));
    }

    @Test
    public void tappedPhotoOpensInFullSize() throws Exception {
        MainActivity activity = launch();

        navController(activity).navigate(OfferFragment.Companion.createDirections(null, 1001, -1, null, 0, null, null, null));
        assertTrue(waitUntil(() -> firstPhoto(innerScreen(activity, TabAllFragment.class)) != null));
        firstPhoto(innerScreen(activity, TabAllFragment.class)).performClick();

        assertTrue("the photo opens in the full-size viewer", waitUntil(() -> currentScreen(activity) instanceof FullSizeMediaListFragment
                && currentScreen(activity).getView() != null
                && ((RecyclerView) ((ViewGroup) currentScreen(activity).getView().findViewById(R.id.view_pager)).getChildAt(0)).getChildCount() > 0));
    }

    /** The first photo of the page's gallery (a row of its own inner list showing the product image). */
    private static View firstPhoto(View tab) {
        if (tab == null) return null;
        View image = tab.findViewById(R.id.product_item_image);
        return image == null ? null : (View) image.getParent();
    }

    /** Whether the tab's first list shows the text at one of its rows. */
    private static boolean listShows(View tab, String text) {
        if (!(tab instanceof ViewGroup)) return false;
        RecyclerView list = findList(tab, RecyclerView.Adapter.class);
        return list != null && rowShowing(list, text) != null;
    }
}
