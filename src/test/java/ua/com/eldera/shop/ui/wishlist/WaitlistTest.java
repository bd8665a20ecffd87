package ua.com.eldera.shop.ui.wishlist;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.model.dto.Offer;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.new_wishlist.NewWishlistFragment;
import ua.com.eldera.shop.ui.fatmenu.FatMenuFragment;
import ua.com.eldera.shop.ui.section.SectionFragment;
import ua.com.eldera.shop.ui.section.SectionItemsAdapter;
import ua.com.eldera.shop.ui.wishlists.WishlistsFragment;

/**
 * The waitlist, signed in: a good out of stock (offer 1005 of shop-data.json) put into a list is
 * waited for from its row in the list; the shop's server keeps it waited, so the list opened again
 * shows it so; removed with its row's menu, it leaves the list on the server too.
 */
public class WaitlistTest extends ShopAppTest {

    @Test
    public void goodOutOfStockIsWaitedForFromTheList() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        tapTab(activity, R.id.bottom_nav_wishlists);
        assertTrue("the wishlists tab shows", waitUntil(() -> wishlists(activity) != null));
        // no lists yet: the tab's empty state offers to make one
        View empty = currentScreen(activity).getView().findViewById(R.id.v_empty);
        assertTrue("the tab offers to make a list", waitUntil(() -> empty.findViewById(R.id.b_button).isShown()));
        click(empty.findViewById(R.id.b_button));
        assertTrue("the new list's form shows", waitUntil(() -> currentScreen(activity) instanceof NewWishlistFragment));
        ((EditText) currentScreen(activity).getView().findViewById(R.id.et_title)).setText("Waited");
        click(currentScreen(activity).getView().findViewById(R.id.submit_button));
        assertTrue("the list shows", waitUntil(() -> wishlists(activity) != null && rowShowing(wishlists(activity), "Waited") != null));

        // Offer 1005 "Vesta Mini 64GB" in the catalogue's Electronics, Smartphones: with one list only, its row's wish
        // button puts it there.
        tapTab(activity, R.id.bottom_nav_fat_menu);
        assertTrue("the catalogue lists its sections", waitUntil(() -> currentScreen(activity) instanceof FatMenuFragment
                && rowShowing(currentScreen(activity).getView().findViewById(R.id.recycler_view), "Electronics") != null));
        click(rowShowing(currentScreen(activity).getView().findViewById(R.id.recycler_view), "Electronics"));
        assertTrue("Electronics offers its sub-sections", waitUntil(() -> smartphones(activity) != null));
        click(smartphones(activity));
        assertTrue("the section lists the good", waitUntil(() -> sectionList(activity) != null && rowShowing(sectionList(activity), "Vesta Mini") != null
                && listedOffers(sectionList(activity)).size() == 5));
        click(rowShowing(sectionList(activity), "Vesta Mini").findViewById(R.id.wishlistButton));
        pause(1000); // the shop keeps the good in the list
        tapTab(activity, R.id.bottom_nav_wishlists);
        assertTrue("back on the wishlists tab, the list counts its good", waitUntil(() -> wishlists(activity) != null
                && rowShowing(wishlists(activity), "Waited") != null && shows(rowShowing(wishlists(activity), "Waited"), "Goods: 1")));

        openList(activity);
        assertTrue("the list shows the good, not waited yet", waitUntil(() -> waited(activity) == Boolean.FALSE));
        RecyclerView goods = goods(activity);
        click(row(goods, 0).findViewById(R.id.cartButton));
        assertTrue("the good is waited for", waitUntil(() -> waited(activity) == Boolean.TRUE));

        tapTab(activity, R.id.bottom_nav_wishlists);
        assertTrue("back on the wishlists tab", waitUntil(() -> wishlists(activity) != null && rowShowing(wishlists(activity), "Waited") != null));
        openList(activity);
        assertTrue("opened again from the server, the good is still waited for", waitUntil(() -> waited(activity) == Boolean.TRUE));

        // removed from the list with its row's menu
        chooseFromMenu(row(goods(activity), 0).findViewById(R.id.comparing_image), activity.getString(R.string.wishlist_remove));
        assertTrue("the good leaves the list", waitUntil(() -> waited(activity) == null));
        tapTab(activity, R.id.bottom_nav_wishlists);
        assertTrue("back on the wishlists tab", waitUntil(() -> wishlists(activity) != null && rowShowing(wishlists(activity), "Waited") != null));
        assertTrue("loaded from the server, the list has no goods", waitUntil(() -> shows(rowShowing(wishlists(activity), "Waited"), "Goods: 0")
                && !rowShowing(wishlists(activity), "Waited").findViewById(R.id.list).isShown()));
    }

    /** Opens the list "Waited" by tapping its card (its few goods show no "show all" link). */
    private static void openList(MainActivity activity) throws InterruptedException {
        click(rowShowing(wishlists(activity), "Waited"));
        assertTrue("the list opens", waitUntil(() -> goods(activity) != null));
    }

    /** Whether the list's good 1005 is waited for, or null while the list doesn't show it. */
    private static Boolean waited(MainActivity activity) {
        for (Offer offer : listedOffers(goods(activity))) if (offer.getId() == 1005) return offer.isWait();
        return null;
    }

    private static RecyclerView goods(MainActivity activity) {
        Fragment screen = currentScreen(activity);
        if (!(screen instanceof WishlistFragment) || screen.getView() == null) return null;
        return screen.getView().findViewById(R.id.recycler);
    }

    private static RecyclerView wishlists(MainActivity activity) {
        Fragment screen = currentScreen(activity);
        if (!(screen instanceof WishlistsFragment) || screen.getView() == null) return null;
        return screen.getView().findViewById(R.id.recycler_view);
    }

    private static RecyclerView sectionList(MainActivity activity) {
        Fragment screen = currentScreen(activity);
        return screen instanceof SectionFragment && screen.getView() != null ? findList(screen.getView(), SectionItemsAdapter.class) : null;
    }

    /** The Smartphones card that Electronics' screen offers at the top of its goods, or null. */
    private static View smartphones(MainActivity activity) {
        RecyclerView cards = sectionList(activity) == null ? null : viewInRows(sectionList(activity), R.id.list);
        View card = cards == null ? null : rowShowing(cards, "Smartphones");
        return card == null ? null : card.findViewById(R.id.cv_background);
    }
}
