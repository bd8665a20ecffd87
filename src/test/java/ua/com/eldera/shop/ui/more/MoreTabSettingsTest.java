package ua.com.eldera.shop.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;

/**
 * The fifth bottom tab shows the more menu; its profile, bonus and fit size rows open their screens, and its
 * settings row opens the settings, where the theme and the language are changed.
 */
public class MoreTabSettingsTest extends ShopAppTest {

    @After
    public void resetNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void moreTabListsMenuAndSettingsStoreChosenTheme() throws Exception {
        // the controller is kept: choosing a theme or a language recreates the activity
        ActivityController<MainActivity> controller = launchController();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = controller.get();
        signIn(activity);

        tapTab(activity, R.id.bottom_nav_more);
        NavController nav = navController(activity);
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.screen_more));
        assertTrue(waitUntil(() -> moreList(activity) != null));
        MoreMenuAdapter adapter = (MoreMenuAdapter) moreList(activity).getAdapter();
        assertTrue(waitUntil(() -> pages(adapter).contains("my_settings") && position(activity, MoreItem.ProfileItem.class, null) >= 0));
        List<String> pages = pages(adapter);
        assertTrue(pages.toString(), pages.containsAll(List.of("my_orders", "compare_list", "my_history", "contacts", "information")));

        // The signed-in user's row opens the profile, the bonus row the bonus account, the fit size row the fit profiles.
        opens(activity, position(activity, MoreItem.ProfileItem.class, null), R.id.screen_profile);
        opens(activity, position(activity, MoreItem.BonusItem.class, null), R.id.screen_bonus);
        opens(activity, position(activity, MoreItem.BadgeItem.class, "my_fitsize"), R.id.fit_profiles);

        View row = row(moreList(activity), position(activity, MoreItem.BadgeItem.class, "my_settings"));
        assertTrue(texts(row).contains(activity.getString(R.string.more_menu_my_settings)));
        click(row);
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.screen_settings));
        assertTrue(waitUntil(() -> activity.findViewById(R.id.v_dark_mode) != null));

        click(activity.findViewById(R.id.v_dark_mode));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();

        // Position 1 is the light theme; choosing it recreates the activity, and the settings screen
        // comes back showing the stored choice.
        String chosen = app.getResources().getStringArray(R.array.themes_array)[1];
        assertEquals("Light", chosen);
        assertTrue(waitUntil(() -> {
            View themeRow = controller.get().findViewById(R.id.v_dark_mode);
            return themeRow != null && texts(themeRow).contains(chosen);
        }));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(R.id.screen_settings, navController(controller.get()).getCurrentDestination().getId());

        // The language is chosen the same way; it is kept and the recreated activity runs in it.
        click(controller.get().findViewById(R.id.v_language));
        AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
        languages.getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        String russian = app.getString(R.string.language_russian);
        assertTrue(waitUntil(() -> {
            View languageRow = controller.get().findViewById(R.id.v_language);
            return languageRow != null && texts(languageRow).contains(russian);
        }));
        assertEquals("ru", controller.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /** Taps the row as a user does, waits for the screen, and goes back to the more tab. */
    private static void opens(MainActivity activity, int position, int screen) throws InterruptedException {
        NavController nav = navController(activity);
        row(moreList(activity), position);
        assertTrue("row " + position + " shows its word", waitUntil(() -> showsSomething(moreList(activity).findViewHolderForAdapterPosition(position).itemView)));
        click(row(moreList(activity), position));
        assertTrue("row " + position + " opens its screen", waitUntil(() -> nav.getCurrentDestination().getId() == screen));
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.screen_more && moreList(activity) != null));
    }

    /** The more tab's list that shows now (the tab's view is made again when the tab comes back). */
    private static RecyclerView moreList(MainActivity activity) {
        return findList(activity.getWindow().getDecorView(), MoreMenuAdapter.class);
    }

    /** The position of the first item of the type (a menu row: of the page), or -1. */
    private static int position(MainActivity activity, Class<?> type, String page) {
        List<?> items = ((MoreMenuAdapter) moreList(activity).getAdapter()).getCurrentList();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (type.isInstance(item) && (page == null || page.equals(((MoreItem.BadgeItem) item).getPage()))) return i;
        }
        return -1;
    }

    private static List<String> pages(MoreMenuAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (Object item : adapter.getCurrentList()) {
            if (item instanceof MoreItem.BadgeItem) out.add(((MoreItem.BadgeItem) item).getPage());
        }
        return out;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(String.valueOf(((TextView) view).getText()));
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(texts(group.getChildAt(i)));
        }
        return out;
    }
}
