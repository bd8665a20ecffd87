package ua.com.eldera.shop.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import ua.com.eldera.shop.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.stubs.server.ShopServer;
import ua.com.eldera.shop.ui.MainActivity;

/** Job 25: the fifth bottom tab shows the more menu; its settings row opens the settings, where the theme and the language are changed. */
@RunWith(AppTestRunner.class)
public class MoreTabSettingsTest {

    private static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ShopServer.start(0);
        System.setProperty("shop.api.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void resetNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void moreTabListsMenuAndSettingsStoreChosenTheme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.bottom_nav_more).performClick();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_main);
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.screen_more);
        waitFor(() -> findList(activity.getWindow().getDecorView(), MoreMenuAdapter.class) != null);
        RecyclerView list = findList(activity.getWindow().getDecorView(), MoreMenuAdapter.class);
        MoreMenuAdapter adapter = (MoreMenuAdapter) list.getAdapter();
        waitFor(() -> pages(adapter).contains("my_settings"));
        List<String> pages = pages(adapter);
        assertTrue(pages.toString(), pages.containsAll(List.of("my_orders", "compare_list", "my_history", "contacts", "information")));

        int position = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getCurrentList().get(i);
            if (item instanceof MoreItem.BadgeItem && ((MoreItem.BadgeItem) item).getPage().equals("my_settings")) position = i;
        }
        int settings = position;
        list.scrollToPosition(settings);
        waitFor(() -> list.findViewHolderForAdapterPosition(settings) != null);
        View row = list.findViewHolderForAdapterPosition(settings).itemView;
        assertTrue(texts(row).contains(activity.getString(R.string.more_menu_my_settings)));
        row.performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.screen_settings);
        waitFor(() -> activity.findViewById(R.id.v_dark_mode) != null);

        activity.findViewById(R.id.v_dark_mode).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();

        // Position 1 is the light theme; choosing it recreates the activity, and the settings screen
        // comes back showing the stored choice.
        String chosen = app.getResources().getStringArray(R.array.themes_array)[1];
        assertEquals("Light", chosen);
        waitFor(() -> {
            View row2 = controller.get().findViewById(R.id.v_dark_mode);
            return row2 != null && texts(row2).contains(chosen);
        });
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(R.id.screen_settings,
                Navigation.findNavController(controller.get(), R.id.nav_host_main).getCurrentDestination().getId());

        // The language is chosen the same way; it is kept and the recreated activity runs in it.
        controller.get().findViewById(R.id.v_language).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
        languages.getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        String russian = app.getString(R.string.language_russian);
        waitFor(() -> {
            View row3 = controller.get().findViewById(R.id.v_language);
            return row3 != null && texts(row3).contains(russian);
        });
        assertEquals("ru", controller.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    private static List<String> pages(MoreMenuAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (Object item : adapter.getCurrentList()) {
            if (item instanceof MoreItem.BadgeItem) out.add(((MoreItem.BadgeItem) item).getPage());
        }
        return out;
    }

    private static RecyclerView findList(View view, Class<?> adapterType) {
        if (view instanceof RecyclerView && adapterType.isInstance(((RecyclerView) view).getAdapter())) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i), adapterType);
                if (found != null) return found;
            }
        }
        return null;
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

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !holds(condition); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A condition on views that are not there yet is false. */
    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (NullPointerException e) {
            return false;
        }
    }
}
