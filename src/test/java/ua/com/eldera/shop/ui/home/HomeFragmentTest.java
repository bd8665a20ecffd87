package ua.com.eldera.shop.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.base.adapter.OfferItem;
import ua.com.eldera.shop.ui.discounts.DiscountsFragment;
import ua.com.eldera.shop.ui.fatmenu.FatMenuFragment;
import ua.com.eldera.shop.ui.notifications.NotificationCenterFragment;

/**
 * The start tab's feed shows the shop's banners and best goods block, titled and filled as the shop answers; a good opens its
 * page; its buttons open the catalogue, the discounts and, from their menu, the notifications; on a phone-sized screen the banners
 * leave its search row on the first screen.
 */
public class HomeFragmentTest extends ShopAppTest {

    /** The feed's list while the home screen shows, else null. */
    private static RecyclerView feedList(MainActivity activity) {
        Fragment shown = currentScreen(activity);
        View view = shown instanceof HomeFragment ? shown.getView() : null;
        return view == null ? null : view.findViewById(R.id.rv_list);
    }

    /** The items of the feed's list while the home screen shows, else none. */
    private static List<?> feed(MainActivity activity) {
        RecyclerView list = feedList(activity);
        return list == null ? Collections.emptyList() : ((ListAdapter<?, ?>) list.getAdapter()).getCurrentList();
    }

    /** The block's title followed by its goods' count, e.g. "Best goods:10", or "" without a titled block. */
    private static String titledBlock(MainActivity activity) {
        String title = null;
        int goods = 0;
        for (Object item : feed(activity)) {
            if (item instanceof HomeItem.SectionTitle) title = ((HomeItem.SectionTitle) item).getTitle();
            if (title != null && item instanceof OfferItem.AdvertisedOfferItem) goods++;
        }
        return title == null ? "" : title + ":" + goods;
    }

    @Test
    public void startTabShowsShopsBestGoods() throws Exception {
        MainActivity activity = launch();
        NavController nav = navController(activity);

        // the splash shown over the feed at the first start closes by itself (up to 4 s)
        waitUntil(() -> titledBlock(activity).equals("Best goods:10"));
        assertEquals(R.id.screen_home, nav.getCurrentDestination().getId());
        // the stand-in's best-products answer: its title and a first page of 10 goods
        assertEquals("Best goods:10", titledBlock(activity));
        // the shop's two banners, a promotion's and a section's: kinds that the app opens, so both show
        assertTrue("both banners show", waitUntil(() -> {
            ViewPager banners = viewInRows(feedList(activity), R.id.viewPager);
            return banners.isShown() && banners.getAdapter().getCount() == 2;
        }));

        // a tapped good of the block opens its offer page
        int position = 0;
        while (!(feed(activity).get(position) instanceof OfferItem.AdvertisedOfferItem)) position++;
        click(row(feedList(activity), position));
        waitUntil(() -> nav.getCurrentDestination().getId() == R.id.screen_offer);
        assertEquals(R.id.screen_offer, nav.getCurrentDestination().getId());
    }

    @Test
    @Config(qualifiers = "w411dp-h820dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onAPhoneTheBannersLeaveTheSearchRowOnTheFirstScreen() throws Exception {
        MainActivity activity = launch();
        assertTrue("the first banner's picture loads", waitUntil(() -> {
            ImageView banner = feedList(activity).findViewById(R.id.viewPager).findViewById(R.id.image);
            return banner.isShown() && banner.getDrawable() != null;
        }));
        // the feed laid out again with the picture in place
        assertTrue("the search row shows on the first screen", waitUntil(() -> onFirstScreen(feedList(activity).findViewById(R.id.searchView))));
    }

    /** The feed's button of the id, the feed scrolled to it; null while the home screen doesn't show it. */
    private static View homeButton(MainActivity activity, int id) {
        View button = feedList(activity) == null ? null : viewInRows(feedList(activity), id);
        return button != null && button.isShown() ? button : null;
    }

    @Test
    public void homeButtonsOpenTheCatalogueTheDiscountsAndTheNotifications() throws Exception {
        MainActivity activity = launch();
        assertTrue("the feed shows its buttons", waitUntil(() -> homeButton(activity, R.id.cv_catalog) != null));
        click(homeButton(activity, R.id.cv_catalog));
        assertTrue("the catalogue opens", waitUntil(() -> currentScreen(activity) instanceof FatMenuFragment));

        tapTab(activity, R.id.bottom_nav_home);
        assertTrue("back on the feed", waitUntil(() -> homeButton(activity, R.id.cv_discounts) != null));
        click(homeButton(activity, R.id.cv_discounts));
        assertTrue("the discounts open", waitUntil(() -> currentScreen(activity) instanceof DiscountsFragment));

        pressBack(activity);
        assertTrue("back on the feed", waitUntil(() -> homeButton(activity, R.id.cv_notifications) != null));
        chooseFromMenu(homeButton(activity, R.id.cv_notifications), activity.getString(R.string.profile_notifications_orders));
        assertTrue("the notifications open", waitUntil(() -> currentScreen(activity) instanceof NotificationCenterFragment));
    }
}
