package ua.com.eldera.shop.ui.infopage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;
import org.junit.Test;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.information.InformationItem;
import ua.com.eldera.shop.ui.information.MenuAdapter;
import ua.com.eldera.shop.ui.more.MoreItem;
import ua.com.eldera.shop.ui.more.MoreMenuAdapter;
import ua.com.eldera.shop.ui.support.SupportAdapter;
import ua.com.eldera.shop.ui.support.SupportItem;

/** An info page is fetched by its name and shown with its title and HTML; the information screen lists and opens the pages; support lists the shop's contacts and opens them. */
public class InfoPageTest extends ShopAppTest {

    @Test
    public void informationScreenOfTheMoreTabOpensItsPages() throws Exception {
        MainActivity activity = launch();
        NavController nav = navController(activity);

        openMoreRow(activity, "information");
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.screen_information));

        // the shop's "information" menu lists its pages; the first opens the delivery page
        assertTrue(waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 3));
        RecyclerView menu = activity.findViewById(R.id.recycler_view);
        assertEquals("Delivery and payment", ((InformationItem) ((MenuAdapter) menu.getAdapter()).getCurrentList().get(0)).getTitle());
        click(row(menu, 0).findViewById(R.id.b_info));
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.infoPageFragment));
        // the page is fetched by its name and shown with its title and HTML
        assertTrue(waitUntil(() -> currentScreen(activity) instanceof InfoPageFragment
                && "Delivery and payment".equals(((InfoPageFragment) currentScreen(activity))
                        .provideViewModel().getUiState().getValue().getTitle())));
        WebView web = currentScreen(activity).requireView().findViewById(R.id.webView);
        assertTrue(waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("A courier costs 99 UAH, free from 2000 UAH."));
    }

    @Test
    public void supportListsTheShopsContactsOpensItsChatAndDialsItsPhone() throws Exception {
        MainActivity activity = launch();
        NavController nav = navController(activity);

        openMoreRow(activity, "contacts");
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() == R.id.menu_support));

        // online channels first, then phones, each under its title
        assertTrue(waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 4));
        RecyclerView contacts = activity.findViewById(R.id.recycler_view);
        List<?> items = ((SupportAdapter) contacts.getAdapter()).getCurrentList();
        assertEquals("Chat with us", ((SupportItem.Contact) items.get(1)).getContactChannel().getTitle());
        assertEquals("0 800 000 000", ((SupportItem.Contact) items.get(3)).getContactChannel().getTitle());

        // on a device with a browser, tapping the chat opens its link there, as the app's other links open
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.BrowserActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, links);
        click(row(contacts, 1).findViewById(R.id.ll_background));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("https://t.me/shop_support", String.valueOf(chat.getData()));

        // tapping the phone opens the dialer on its number
        click(row(contacts, 3).findViewById(R.id.ll_background));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0800000000", String.valueOf(dial.getData()));
    }

    /** The fifth bottom tab's row that opens the given page, tapped. */
    private static void openMoreRow(MainActivity activity, String page) throws InterruptedException {
        click(activity.findViewById(R.id.bottom_nav_more));
        assertTrue(waitUntil(() -> navController(activity).getCurrentDestination().getId() == R.id.screen_more));
        assertTrue(waitUntil(() -> rowOf(activity.findViewById(R.id.list), page) >= 0));
        RecyclerView more = activity.findViewById(R.id.list);
        click(row(more, rowOf(more, page)));
    }

    /** The position of the more menu's row that opens the given page, or -1. */
    private static int rowOf(RecyclerView more, String page) {
        List<?> items = ((MoreMenuAdapter) more.getAdapter()).getCurrentList();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof MoreItem.BadgeItem && ((MoreItem.BadgeItem) items.get(i)).getPage().equals(page)) return i;
        }
        return -1;
    }
}
