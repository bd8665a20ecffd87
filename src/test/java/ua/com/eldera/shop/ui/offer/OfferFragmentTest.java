package ua.com.eldera.shop.ui.offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.offer.full_size_media.FullSizeMediaListFragment;
import ua.com.eldera.shop.ui.offer.taball.TabAllFragment;
import ua.com.eldera.shop.ui.offer.taball.TabAllItemsAdapter;
import ua.com.eldera.shop.ui.offer.tabcharacteristics.TabCharacteristicsFragment;
import ua.com.eldera.shop.ui.section.SectionFragment;

/**
 * A good found by the search opens its page, which shows the offer the shop's server sends with its price, old
 * price and discount, its photos in full size, its section through the breadcrumb, and its characteristics.
 */
public class OfferFragmentTest extends ShopAppTest {

    @Test
    public void offerPageShowsTheServersOfferPhotosAndCharacteristics() throws Exception {
        MainActivity activity = launch();

        // Offer 1001 of shop-data.json.
        openOfferPage(activity, "Nokta X5 6/128GB Black");

        assertTrue(waitUntil(() -> firstPhoto(innerScreen(activity, TabAllFragment.class)) != null));
        click(firstPhoto(innerScreen(activity, TabAllFragment.class)));
        assertTrue("the photo opens in the full-size viewer", waitUntil(() -> currentScreen(activity) instanceof FullSizeMediaListFragment
                && currentScreen(activity).getView() != null
                && ((RecyclerView) ((ViewGroup) currentScreen(activity).getView().findViewById(R.id.view_pager)).getChildAt(0)).getChildCount() > 0));

        pressBack(activity);
        // back on the page: its price 12999, marked down from 14999 (13 %)
        assertTrue(waitUntil(() -> viewInRows(findList(innerScreen(activity, TabAllFragment.class), TabAllItemsAdapter.class), R.id.v_price_info) != null));
        View price = viewInRows(findList(innerScreen(activity, TabAllFragment.class), TabAllItemsAdapter.class), R.id.v_price_info);
        assertEquals("12999", shownDigits(price, R.id.text_price_main));
        assertEquals("14999", shownDigits(price, R.id.text_old_price_main));
        assertEquals("13", shownDigits(price, R.id.text_price_discount));

        // the breadcrumb over the photos opens the good's section, and back on the page again
        click(viewInRows(findList(innerScreen(activity, TabAllFragment.class), TabAllItemsAdapter.class), R.id.cv_breadcrumb));
        assertTrue("the good's section opens", waitUntil(() -> currentScreen(activity) instanceof SectionFragment));
        pressBack(activity);
        assertTrue(waitUntil(() -> currentScreen(activity) instanceof OfferFragment));

        openOfferTab(activity, R.string.offer_tab_characteristics);
        assertTrue("the characteristics tab lists the offer's battery from the server",
                waitUntil(() -> listShows(innerScreen(activity, TabCharacteristicsFragment.class), "4500 mAh")));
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
