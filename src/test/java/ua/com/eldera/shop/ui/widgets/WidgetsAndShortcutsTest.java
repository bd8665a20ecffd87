/*
 * Checks that the home-screen widgets' buttons and the app's shortcut intents start MainActivity
 * on the screen they name. placeWidget binds a widget id in Robolectric's widget manager, delivers
 * the "enabled" and "update" broadcasts to the provider and returns the views it set; a click on
 * one of those views starts an activity that the shadow application records. started() takes that
 * intent, and assertOpens launches MainActivity with it, as Android would, then waits for the
 * expected fragment. Each click must be followed by its own started() call before the next click.
 */
package ua.com.eldera.shop.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import androidx.fragment.app.Fragment;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.barcode_scanner.BarcodeScannerFragment;
import ua.com.eldera.shop.ui.orders.OrdersFragment;
import ua.com.eldera.shop.ui.promotions.PromotionsFragment;
import ua.com.eldera.shop.ui.search.SearchFragment;

/** The home-screen widgets' buttons and the app's shortcuts open the screens they name. */
public class WidgetsAndShortcutsTest extends ShopAppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so every activity launched here reads the flag; commit() writes it
     * synchronously, before any activity is built.
     */
    @Before
    public void scannerGuideSeen() {
        app.getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit().putBoolean("show_guide_barcoder", false).commit();
    }

    /** The app started by the intent, as Android starts it, showing the screen of the type. */
    private static void assertOpens(Intent intent, Class<? extends Fragment> screen) throws InterruptedException {
        // If a click started nothing, started() yields null and this line fails with a
        // NullPointerException instead of an assertion.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(intent.getAction() + " opens " + screen.getSimpleName(), waitUntil(() -> screen.isInstance(currentScreen(activity))));
    }

    private Intent started() {
        // Removes and returns the oldest started intent not yet taken, so each call consumes the
        // intent of one earlier click.
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    /** The first widget of the provider placed on the home screen: Android binds it, then the provider gets "enabled" and "update". */
    private View placeWidget(int id, AppWidgetProvider provider) throws InterruptedException {
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        // The id is bound before the broadcasts so that getViewFor can return the views the
        // provider sets for it.
        widgets.bindAppWidgetId(id, new ComponentName(app, provider.getClass()));
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        return widgets.getViewFor(id);
    }

    @Test
    public void widgetButtonsOpenSearchAndScanner() throws Exception {
        View large = placeWidget(1, new LargeWidgetProvider());
        large.findViewById(R.id.ll_search).performClick();
        assertOpens(started(), SearchFragment.class);
        large.findViewById(R.id.iv_to_scan).performClick();
        assertOpens(started(), BarcodeScannerFragment.class);

        // Id 2 keeps the small widget from replacing the large one's binding.
        placeWidget(2, new SmallWidgetProvider()).findViewById(R.id.iv_icon).performClick();
        assertOpens(started(), BarcodeScannerFragment.class);
    }

    @Test
    public void shortcutsOpenSearchScannerPromotionsAndOrders() throws Exception {
        // setClass sets the component, so the class-name check in assertOpens passes for shortcut
        // intents too.
        assertOpens(new Intent("action_shortcut_search").setClass(app, MainActivity.class), SearchFragment.class);
        assertOpens(new Intent("action_shortcut_barcode").setClass(app, MainActivity.class), BarcodeScannerFragment.class);
        assertOpens(new Intent("action_shortcut_promotions").setClass(app, MainActivity.class), PromotionsFragment.class);
        assertOpens(new Intent("action_shortcut_orders").setClass(app, MainActivity.class), OrdersFragment.class);
    }

    @Test
    public void shortcutsScreenStaysOnceWhenTheScreenTurns() throws Exception {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent("action_shortcut_promotions").setClass(app, MainActivity.class)).setup();
        assertTrue(waitUntil(() -> currentScreen(controller.get()) instanceof PromotionsFragment));
        // The destination id is kept to count that screen's back-stack entries after the activity
        // is recreated.
        int promotions = navController(controller.get()).getCurrentDestination().getId();

        // turning the phone recreates the activity from its saved state, with the shortcut's intent
        controller.recreate();
        // recreate() replaces the activity instance, so the new one is taken from the controller
        // again.
        MainActivity turned = controller.get();
        assertTrue(waitUntil(() -> currentScreen(turned) instanceof PromotionsFragment));
        // A count of 2 would mean the shortcut's intent was handled again on recreation and pushed
        // a second promotions screen.
        assertEquals("the promotions screen stands once in the back stack", 1, navController(turned).getCurrentBackStack().getValue()
                .stream().filter(entry -> entry.getDestination().getId() == promotions).count());
    }
}
