package ua.com.eldera.shop.ui.offer;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import ua.com.eldera.shop.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.OfferTab;
import ua.com.eldera.shop.stubs.server.ShopServer;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.offer.full_size_media.FullSizeMediaListFragment;
import ua.com.eldera.shop.ui.offer.taball.TabAllFragment;
import ua.com.eldera.shop.ui.offer.tabcharacteristics.TabCharacteristicsFragment;

/** Job 6: the offer page opened by its id shows the offer the shop's server sends, its characteristics and its photos in full size. */
@RunWith(AppTestRunner.class)
public class OfferFragmentTest {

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

    @Test
    public void offerPageShowsTheServersOffer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        // Offer 1001 of shop-data.json.
        Navigation.findNavController(activity, R.id.nav_host_main)
                .navigate(OfferFragment.Companion.createDirections(null, 1001, -1, null, 0, null, null, null));

        assertTrue("the offer page shows the offer's title from the server",
                waitUntil(() -> currentScreen(activity) instanceof OfferFragment
                        && shows(currentScreen(activity).getView(), "Nokta X5 6/128GB Black")));
    }

    @Test
    public void characteristicsTabShowsTheServersCharacteristics() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        Navigation.findNavController(activity, R.id.nav_host_main)
                .navigate(OfferFragment.Companion.createDirections(null, 1001, -1, null, 0, null, OfferTab.TAB_CHARACTERISTICS, null));

        assertTrue("the characteristics tab lists the offer's battery from the server",
                waitUntil(() -> listShows(tab(activity, TabCharacteristicsFragment.class), "4500 mAh")));
    }

    @Test
    public void tappedPhotoOpensInFullSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        Navigation.findNavController(activity, R.id.nav_host_main)
                .navigate(OfferFragment.Companion.createDirections(null, 1001, -1, null, 0, null, null, null));
        assertTrue(waitUntil(() -> firstPhoto(tab(activity, TabAllFragment.class)) != null));
        firstPhoto(tab(activity, TabAllFragment.class)).performClick();

        assertTrue("the photo opens in the full-size viewer", waitUntil(() -> currentScreen(activity) instanceof FullSizeMediaListFragment
                && currentScreen(activity).getView() != null
                && ((RecyclerView) ((ViewGroup) currentScreen(activity).getView().findViewById(R.id.view_pager)).getChildAt(0)).getChildCount() > 0));
    }

    /** The first photo of the page's gallery (a row of its own inner list showing the product image). */
    private static View firstPhoto(View tab) {
        if (tab == null) return null;
        View image = tab.findViewById(R.id.product_item_image);
        return image == null ? null : (View) image.getParent();
    }

    /** The view of the offer page's tab of the class while it is shown, or null. */
    private static View tab(MainActivity activity, Class<? extends Fragment> type) {
        Fragment page = currentScreen(activity);
        if (!(page instanceof OfferFragment) || !page.isAdded()) return null;
        for (Fragment tab : page.getChildFragmentManager().getFragments()) {
            if (type.isInstance(tab) && tab.isResumed()) return tab.getView();
        }
        return null;
    }

    /** Whether a list of the tab shows the text at one of its rows, scrolling it to each row as a user would. */
    private static boolean listShows(View tab, String text) {
        if (!(tab instanceof ViewGroup)) return false;
        RecyclerView list = findList((ViewGroup) tab);
        if (list == null || list.getAdapter() == null) return false;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            if (shows(list, text)) return true;
        }
        return false;
    }

    private static RecyclerView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) return (RecyclerView) child;
            if (child instanceof ViewGroup) {
                RecyclerView inner = findList((ViewGroup) child);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    private static Fragment currentScreen(MainActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_main);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static boolean shows(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    private static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }
}
