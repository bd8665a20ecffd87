package ua.com.eldera.shop.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.barcode_scanner.BarcodeScannerFragment;
import ua.com.eldera.shop.ui.home.HomeFragment;
import ua.com.eldera.shop.ui.orders.OrdersFragment;

/** A guide shows over its screen the first time with its title, steps through its pages, closes behind itself when it leads on, and is not shown again. */
public class GuideFragmentTest extends ShopAppTest {

    private static ViewPager pager(MainActivity activity) {
        return currentScreen(activity).getView().findViewById(R.id.pager);
    }

    /** The shown page's button: the view within the page that takes clicks (the pages are the guide views the factory builds). */
    private static View pageButton(MainActivity activity) {
        ViewPager pager = pager(activity);
        return clickable((View) ((GuidePagerAdapter) pager.getAdapter()).getItems().get(pager.getCurrentItem()));
    }

    private static View currentPage(MainActivity activity) {
        ViewPager pager = pager(activity);
        return (View) ((GuidePagerAdapter) pager.getAdapter()).getItems().get(pager.getCurrentItem());
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners()) return view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The guide's pages animate without end: frames come when the test's idling moves the clock, not on their own. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void scannerGuideShowsOnceAndStepsThroughItsPages() throws Exception {
        MainActivity activity = launch();
        activity.navigate(BarcodeScannerFragment.Companion.createNavDirections(), null);
        assertTrue("the guide shows over the scanner the first time", waitUntil(() -> currentScreen(activity) instanceof GuideFragment
                && pager(activity).getAdapter() != null));
        assertEquals(3, pager(activity).getAdapter().getCount());
        assertEquals("the guide's title in its toolbar", activity.getString(R.string.title_guide_scan),
                String.valueOf(((Toolbar) currentScreen(activity).getView().findViewById(R.id.toolbar)).getTitle()));
        assertTrue("the first page tells what to do", shows(currentPage(activity), activity.getString(R.string.guide_scan_page_1)));
        assertTrue(shows(pageButton(activity), activity.getString(R.string.next)));

        click(pageButton(activity));
        assertEquals(1, pager(activity).getCurrentItem());
        click(pageButton(activity));
        assertEquals(2, pager(activity).getCurrentItem());
        // the last page's button opens the scanner
        assertTrue(shows(pageButton(activity), activity.getString(R.string.guide_scan_start)));
        click(pageButton(activity));
        assertTrue("the scanner opens", waitUntil(() -> currentScreen(activity) instanceof BarcodeScannerFragment));
        // the guide closed behind itself: back leaves the scanner for the home screen, not for the guide
        activity.onBackPressed();
        assertTrue("back goes past the guide", waitUntil(() -> currentScreen(activity) instanceof HomeFragment));

        // opened again, the scanner shows no guide
        activity.navigate(BarcodeScannerFragment.Companion.createNavDirections(), null);
        assertTrue(waitUntil(() -> currentScreen(activity) instanceof BarcodeScannerFragment));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue("no guide the second time", currentScreen(activity) instanceof BarcodeScannerFragment);
    }

    /** On a small screen (320×470 dp) each page of the queue guide, over the orders with one in a queue, shows its button. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void queueGuideStepsToItsEndOnASmallScreen() throws Exception {
        // the sign-in runs with frames that advance the clock on their own, as in the other tests; the guide's pages then
        // animate with frames paused
        ShadowChoreographer.setPaused(false);
        MainActivity activity = launch();
        signIn(activity);
        ShadowChoreographer.setPaused(true);
        openFromMoreTab(activity, R.string.more_menu_my_orders);
        assertTrue("the guide shows over the orders the first time", waitUntil(() -> currentScreen(activity) instanceof GuideFragment
                && pager(activity).getAdapter() != null));
        int pages = pager(activity).getAdapter().getCount();
        assertEquals(5, pages);
        for (int page = 1; page < pages; page++) {
            click(pageButton(activity));
            assertEquals(page, pager(activity).getCurrentItem());
        }
        // the last page's button leads back to the orders
        click(pageButton(activity));
        assertTrue("the orders show", waitUntil(() -> currentScreen(activity) instanceof OrdersFragment));
    }
}
