package ua.com.eldera.shop.ui.wishlists;

import static org.junit.Assert.assertTrue;

import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.login.LoginFragment;
import ua.com.eldera.shop.ui.offer.OfferFragment;

/**
 * As a guest (signing in takes the multi-step login screen): the fourth tab lists the
 * guest's own wishlist; an offer put into it from the offer page shows there as loaded from the
 * shop's server; creating a new list asks the guest to sign in.
 */
public class WishlistsFragmentTest extends ShopAppTest {

    @Test
    public void guestsWishlistShowsTheOfferPutIntoIt() throws Exception {
        MainActivity activity = launch();

        tapTab(activity, R.id.bottom_nav_wishlists);
        assertTrue("the fourth tab lists the guest's one wishlist", waitUntil(() -> wishlistRow(activity) != null));

        // Offer 1001 of shop-data.json, put into the guest's list through the page's wish button.
        openOfferPage(activity, "Nokta X5 6/128GB Black");
        assertTrue("the offer page shows its bottom bar once the offer is loaded",
                waitUntil(() -> wishButton(activity) != null && wishButton(activity).isShown()));
        click(wishButton(activity));
        assertTrue("the wish button offers the lists to choose from",
                waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(0), 0, 0);

        assertTrue("the page's wish button shows the offer in a list once the server keeps it", waitUntil(() ->
                Shadows.shadowOf(((ImageView) wishButton(activity)).getDrawable()).getCreatedFromResId() == R.drawable.ic_wish_solid));
        tapTab(activity, R.id.bottom_nav_wishlists);
        assertTrue("the guest's wishlist shows the offer loaded from the server",
                waitUntil(() -> wishlistRow(activity) != null && wishlistRow(activity).findViewById(R.id.list).isShown()));

        tapAction(currentScreen(activity).getView().findViewById(R.id.toolbar), R.id.top_action_wishlist_add);
        assertTrue("creating a list asks the guest to sign in", waitUntil(() -> currentScreen(activity) instanceof LoginFragment));
    }

    @Test
    public void addActionShowsAgainWhenTheTabResumes() throws Exception {
        ActivityController<MainActivity> controller = launchController();
        MainActivity activity = controller.get();
        tapTab(activity, R.id.bottom_nav_wishlists);
        assertTrue("the tab with a wishlist offers to add one", waitUntil(() -> wishlistRow(activity) != null && addAction(activity).isVisible()));

        controller.pause().resume();
        assertTrue("the add action shows again once the tab resumes", waitUntil(() -> addAction(activity).isVisible()));
    }

    /** The wishlists tab's add action. */
    private static MenuItem addAction(MainActivity activity) {
        Toolbar toolbar = currentScreen(activity).getView().findViewById(R.id.toolbar);
        return toolbar.getMenu().findItem(R.id.top_action_wishlist_add);
    }

    /** The only row of the wishlists tab, or null while the tab shows no single row. */
    private static View wishlistRow(MainActivity activity) {
        Fragment screen = currentScreen(activity);
        if (!(screen instanceof WishlistsFragment) || screen.getView() == null) return null;
        RecyclerView list = screen.getView().findViewById(R.id.recycler_view);
        return list.getChildCount() == 1 ? list.getChildAt(0) : null;
    }

    /** The wish button of the offer page's bottom bar, or null while no offer page is shown. */
    private static View wishButton(MainActivity activity) {
        Fragment screen = currentScreen(activity);
        if (!(screen instanceof OfferFragment) || screen.getView() == null) return null;
        return screen.getView().findViewById(R.id.offer_v_bottom_bar).findViewById(R.id.image_five);
    }
}
