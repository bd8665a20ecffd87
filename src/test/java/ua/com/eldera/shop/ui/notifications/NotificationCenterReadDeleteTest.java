package ua.com.eldera.shop.ui.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;

/**
 * The centre's rules on the stored (Room) notifications: unread ones are counted on the tab until they are shown,
 * a deleted one leaves the list and the undo of the snackbar saves it back.
 */
public class NotificationCenterReadDeleteTest extends ShopAppTest {

    @Test
    public void shownNotificationsAreReadAndDeletedOneComesBackOnUndo() throws Exception {
        MainActivity activity = launch();
        for (String title : List.of("Order 1001 is on its way", "Weekend sale")) {
            receivePush(Map.of("type", "info_page", "name", "delivery", "title", title, "message", "Open to see."));
            // pushes come a moment apart: each is stored, keyed by the time it came, and counted before the next
            pause(300);
        }

        openFromMoreTab(activity, R.string.more_menu_my_notifications);
        View root = activity.getWindow().getDecorView();
        String tabTitle = activity.getString(R.string.screen_my_notifications);
        // Both are unread while the notifications tab was not shown.
        assertTrue(waitUntil(() -> tab(root).getTabAt(1).getText().toString().equals(tabTitle + " • 2")));

        click(((ViewGroup) tab(root).getChildAt(0)).getChildAt(1));
        assertTrue(waitUntil(() -> titles(root).size() == 2));
        // Shown rows are marked read in the database, and the count leaves the tab.
        assertTrue(waitUntil(() -> tab(root).getTabAt(1).getText().toString().equals(tabTitle)));

        RecyclerView list = notificationsList(root);
        String first = titles(root).get(0);
        // the row's menu (a popup window listing its one action) deletes it
        chooseFromMenu(row(list, 0).findViewById(R.id.iv_more), activity.getString(R.string.notification_center_delete));
        assertTrue(waitUntil(() -> titles(root).size() == 1 && !titles(root).contains(first)));

        // The snackbar's undo stores the deleted notification again.
        assertTrue(waitUntil(() -> shows(root, activity.getString(R.string.common_have_been_deleted))));
        View undo = root.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(activity.getString(R.string.common_undo), ((android.widget.TextView) undo).getText().toString());
        click(undo);
        assertTrue(waitUntil(() -> titles(root).size() == 2 && titles(root).contains(first)));
    }

    private static TabLayout tab(View root) {
        return find(root, TabLayout.class);
    }

    private static RecyclerView notificationsList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof NotificationCenterItemsAdapter
                && !titles(view).isEmpty()) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = notificationsList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> titles(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof NotificationCenterItemsAdapter) {
            for (Object item : ((NotificationCenterItemsAdapter) ((RecyclerView) view).getAdapter()).getCurrentList()) {
                if (item instanceof NotificationItem) out.add(((NotificationItem) item).getNotification().getTitle());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(titles(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
