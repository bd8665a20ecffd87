package ua.com.eldera.shop.ui.infopage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;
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
import ua.com.eldera.shop.stubs.server.ShopServer;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.information.InformationItem;
import ua.com.eldera.shop.ui.information.MenuAdapter;
import ua.com.eldera.shop.ui.more.MoreItem;
import ua.com.eldera.shop.ui.more.MoreMenuAdapter;
import ua.com.eldera.shop.ui.support.SupportAdapter;
import ua.com.eldera.shop.ui.support.SupportItem;

/** Job 24: an info page is fetched by its name and shown with its title and HTML; the information screen lists and opens the pages; support lists the shop's contacts. */
@RunWith(AppTestRunner.class)
public class InfoPageTest {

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
    public void infoPageShowsTheShopsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_main);

        nav.navigate(InfoPageFragment.Companion.actionInfoPage("delivery", null));
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.infoPageFragment);
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_main);
        waitFor(() -> host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof InfoPageFragment);
        InfoPageFragment page = (InfoPageFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        WebView web = page.requireView().findViewById(R.id.webView);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);

        assertEquals("Delivery and payment", page.provideViewModel().getUiState().getValue().getTitle());
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("A courier costs 99 UAH, free from 2000 UAH."));
    }

    @Test
    public void informationScreenOfTheMoreTabOpensItsPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_main);

        activity.findViewById(R.id.bottom_nav_more).performClick();
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.screen_more);
        waitFor(() -> rowOf(activity.findViewById(R.id.list), "information") >= 0);
        RecyclerView more = activity.findViewById(R.id.list);
        int row = rowOf(more, "information");
        more.scrollToPosition(row);
        waitFor(() -> more.findViewHolderForAdapterPosition(row) != null);
        more.findViewHolderForAdapterPosition(row).itemView.performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.screen_information);

        // the shop's "information" menu lists its pages; the first opens the delivery page
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 3);
        RecyclerView menu = activity.findViewById(R.id.recycler_view);
        assertEquals("Delivery and payment", ((InformationItem) ((MenuAdapter) menu.getAdapter()).getCurrentList().get(0)).getTitle());
        waitFor(() -> menu.findViewHolderForAdapterPosition(0) != null);
        menu.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.b_info).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.infoPageFragment);
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_main);
        waitFor(() -> host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof InfoPageFragment
                && "Delivery and payment".equals(((InfoPageFragment) host.getChildFragmentManager().getPrimaryNavigationFragment())
                        .provideViewModel().getUiState().getValue().getTitle()));
    }

    @Test
    public void supportListsTheShopsContactsAndDialsItsPhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_main);

        activity.findViewById(R.id.bottom_nav_more).performClick();
        waitFor(() -> rowOf(activity.findViewById(R.id.list), "contacts") >= 0);
        RecyclerView more = activity.findViewById(R.id.list);
        int row = rowOf(more, "contacts");
        more.scrollToPosition(row);
        waitFor(() -> more.findViewHolderForAdapterPosition(row) != null);
        more.findViewHolderForAdapterPosition(row).itemView.performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.menu_support);

        // online channels first, then phones, each under its title
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 4);
        RecyclerView contacts = activity.findViewById(R.id.recycler_view);
        List<?> items = ((SupportAdapter) contacts.getAdapter()).getCurrentList();
        assertEquals("Chat with us", ((SupportItem.Contact) items.get(1)).getContactChannel().getTitle());
        assertEquals("0 800 000 000", ((SupportItem.Contact) items.get(3)).getContactChannel().getTitle());

        // tapping the phone opens the dialer on its number
        contacts.scrollToPosition(3);
        waitFor(() -> contacts.findViewHolderForAdapterPosition(3) != null);
        contacts.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ll_background).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0800000000", String.valueOf(dial.getData()));
    }

    /** The position of the more menu's row that opens the given page, or -1. */
    private static int rowOf(RecyclerView more, String page) {
        List<?> items = ((MoreMenuAdapter) more.getAdapter()).getCurrentList();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof MoreItem.BadgeItem && ((MoreItem.BadgeItem) items.get(i)).getPage().equals(page)) return i;
        }
        return -1;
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
