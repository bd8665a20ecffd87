package ua.com.eldera.shop.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;

/**
 * The theme switch at the top of the more tab: each tap moves light -> dark -> as the system -> light, applies it
 * to the app and keeps it, so the settings screen shows the same choice.
 */
public class MoreHeaderThemeToggleTest extends ShopAppTest {

    @After
    public void resetNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void headerSwitchCyclesTheThemeAndKeepsIt() throws Exception {
        // the controller is kept: a new theme recreates the activity
        ActivityController<MainActivity> controller = launchController();
        Application app = RuntimeEnvironment.getApplication();
        tapTab(controller.get(), R.id.bottom_nav_more);

        int[] cycle = {AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_YES,
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.MODE_NIGHT_NO};
        for (int mode : cycle) {
            click(header(controller.get()).findViewById(R.id.icon1));
            assertTrue(waitUntil(() -> AppCompatDelegate.getDefaultNightMode() == mode));
        }

        // the last choice (light) is the one the settings show
        header(controller.get());
        MainActivity activity = controller.get();
        navController(activity).navigate(ua.com.eldera.shop.ui.settings.SettingsFragment.Companion.getDirections());
        String light = app.getResources().getStringArray(R.array.themes_array)[1];
        assertTrue(waitUntil(() -> shows(controller.get().findViewById(R.id.v_dark_mode), light)));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    /** The more tab's header row (logo and theme switch), laid out. */
    private static View header(MainActivity activity) throws InterruptedException {
        assertTrue(waitUntil(() -> findList(activity.getWindow().getDecorView(), MoreMenuAdapter.class) != null));
        RecyclerView list = findList(activity.getWindow().getDecorView(), MoreMenuAdapter.class);
        MoreMenuAdapter adapter = (MoreMenuAdapter) list.getAdapter();
        assertTrue(waitUntil(() -> adapter.getCurrentList().stream().anyMatch(item -> item instanceof MoreItem.HeaderItem)));
        for (int i = 0; ; i++) {
            if (adapter.getCurrentList().get(i) instanceof MoreItem.HeaderItem) return row(list, i);
        }
    }
}
