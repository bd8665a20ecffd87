/*
 * Signs in nowhere: it opens settings from the More tab and makes three round trips between the
 * home button row and the button list. The first picks the list's second item and checks its title
 * on the row, the second deletes the choice, and the third checks that the list no longer offers
 * delete. The choice must outlive each trip, so each step depends on the one before it.
 */
package ua.com.eldera.shop.ui.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.home.button.HomeButtonItem;
import ua.com.eldera.shop.ui.home.button.HomeButtonMapper;
import ua.com.eldera.shop.ui.home.button.HomeButtonsItemAdapter;

/**
 * The settings' home button row (the Ukrainian shop has it): it opens the list of buttons; the chosen one is
 * kept and named on the row, and deleting it leaves the row without a value.
 */
public class SettingsHomeButtonTest extends ShopAppTest {

    @Test
    public void chosenHomeButtonIsKeptAndShownThenDeleted() throws Exception {
        MainActivity activity = launch();
        NavController nav = navController(activity);
        openFromMoreTab(activity, R.string.more_menu_my_settings);
        // Waits for the row to exist, then separately requires it on the screen.
        assertTrue(waitUntil(() -> activity.findViewById(R.id.v_home_button) != null));
        assertTrue(activity.findViewById(R.id.v_home_button).isShown());

        click(activity.findViewById(R.id.v_home_button));
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.home_buttonsFragment));
        RecyclerView buttons = activity.findViewById(R.id.list_view);
        // More than one item is needed because position 1 is read below.
        assertTrue(waitUntil(() -> buttons.getAdapter().getItemCount() > 1));
        // nothing chosen yet: no delete
        assertFalse(activity.findViewById(R.id.b_delete).isShown());
        // The title is resolved before the tap so the row's text can be compared after returning
        // to settings.
        int chosen = ((HomeButtonItem) ((HomeButtonsItemAdapter) buttons.getAdapter()).getCurrentList().get(1)).getButton();
        String title = activity.getString(HomeButtonMapper.getTitleRes(chosen));
        // Tapping an item both keeps the choice and navigates back to settings.
        click(row(buttons, 1));

        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.screen_settings));
        assertTrue(waitUntil(() -> shows(activity.findViewById(R.id.v_home_button), title)));

        // the list now offers to delete the choice; deleting it empties the row
        click(activity.findViewById(R.id.v_home_button));
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.home_buttonsFragment
                && activity.findViewById(R.id.b_delete).isShown()));
        click(activity.findViewById(R.id.b_delete));
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.screen_settings));
        // This proves only that the chosen title is gone from the row, not what the row shows
        // instead.
        assertTrue(waitUntil(() -> !shows(activity.findViewById(R.id.v_home_button), title)));
        // and nothing is kept: the list offers no delete again
        click(activity.findViewById(R.id.v_home_button));
        // The list is looked up again instead of reusing buttons, since this is a new visit to the
        // list screen.
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.home_buttonsFragment
                && ((RecyclerView) activity.findViewById(R.id.list_view)).getAdapter().getItemCount() > 1));
        assertFalse(activity.findViewById(R.id.b_delete).isShown());
    }

    /**
     * Waits for the toolbar's title, which is checked through contentEquals because it is a
     * CharSequence.
     */
    @Test
    public void settingsScreenIsTitledSettings() throws Exception {
        MainActivity activity = launch();
        openFromMoreTab(activity, R.string.more_menu_my_settings);
        assertTrue(waitUntil(() -> activity.findViewById(R.id.v_home_button) != null));
        assertTrue(waitUntil(() -> "Settings".contentEquals(
                ((Toolbar) currentScreen(activity).requireView().findViewById(R.id.toolbar)).getTitle())));
    }
}
