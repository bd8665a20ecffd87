/*
 * Walks a wishlist through its life in the UI for a signed-in user. From the empty wishlists tab
 * it opens the new-list form, submits a too-short name and then a valid one, renames the list
 * through its row menu and finally deletes it. One form serves both creating and renaming, so a
 * single submit helper fills whichever form is current. The tab's list is found afresh each time,
 * because navigation replaces the screen.
 */
package ua.com.eldera.shop.ui.new_wishlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.wishlists.WishlistsFragment;

/**
 * Signed in: a list made from the wishlists tab shows there with its name (a one-letter name is
 * refused as the form checks it); renaming it and then deleting it are kept by the shop's server.
 */
public class WishlistEditingTest extends ShopAppTest {

    @Test
    public void newListIsNamedRenamedAndDeleted() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        tapTab(activity, R.id.bottom_nav_wishlists);
        assertTrue("the wishlists tab shows", waitUntil(() -> wishlists(activity) != null));

        // no lists yet: the tab's empty state offers to make one
        View empty = currentScreen(activity).getView().findViewById(R.id.v_empty);
        // Both the button and the create prompt must show before the tap, so the empty state is
        // fully drawn.
        assertTrue("the tab offers to make a list", waitUntil(() -> empty.findViewById(R.id.b_button).isShown()
                && shows(empty, activity.getString(R.string.wishlists_create_new))));
        click(empty.findViewById(R.id.b_button));
        assertTrue("the new list's form shows", waitUntil(() -> currentScreen(activity) instanceof NewWishlistFragment));
        // A one-letter name fails the form's length check and the form stays open, so the next
        // submit refills the same field.
        submit(activity, "a");
        TextInputLayout name = currentScreen(activity).getView().findViewById(R.id.til_title);
        assertEquals("a one-letter name is refused", activity.getString(R.string.new_wishlist_short_error), String.valueOf(name.getError()));
        submit(activity, "Gifts for mum");
        assertTrue("the new list shows with its name",
                waitUntil(() -> wishlists(activity) != null && rowShowing(wishlists(activity), "Gifts for mum") != null));

        chooseFromMenu(activity, "Gifts for mum", R.string.prompt_wishlist_rename);
        // The rename form must come pre-filled with the old name before the new one is typed over
        // it.
        assertTrue("the form shows the list's name", waitUntil(() -> currentScreen(activity) instanceof NewWishlistFragment
                && "Gifts for mum".equals(String.valueOf(((EditText) currentScreen(activity).getView().findViewById(R.id.et_title)).getText()))));
        submit(activity, "Birthday");
        assertTrue("the renamed list shows its new name",
                waitUntil(() -> wishlists(activity) != null && rowShowing(wishlists(activity), "Birthday") != null));

        chooseFromMenu(activity, "Birthday", R.string.prompt_wishlist_delete);
        assertTrue("the deleted list leaves the tab", waitUntil(() -> rowShowing(wishlists(activity), "Birthday") == null));

    }

    /**
     * Reads the current screen's view at call time, so it works for both the new-list form and the
     * rename form.
     */
    private static void submit(MainActivity activity, String title) {
        View form = currentScreen(activity).getView();
        ((EditText) form.findViewById(R.id.et_title)).setText(title);
        click(form.findViewById(R.id.submit_button));
    }

    /** Opens the menu of the list's row and picks the item. */
    private static void chooseFromMenu(MainActivity activity, String list, int item) throws InterruptedException {
        // The row is found by its shown name, and its menu item by its label in the app's
        // language.
        chooseFromMenu(rowShowing(wishlists(activity), list).findViewById(R.id.iv_menu), activity.getString(item));
    }

    /**
     * Returns null while another screen is current or its view is not made yet, so waitUntil
     * conditions can poll it during navigation.
     */
    private static RecyclerView wishlists(MainActivity activity) {
        Fragment screen = currentScreen(activity);
        if (!(screen instanceof WishlistsFragment) || screen.getView() == null) return null;
        return screen.getView().findViewById(R.id.recycler_view);
    }
}
