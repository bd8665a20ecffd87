package ua.com.eldera.shop.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import ua.com.eldera.shop.MoreTab;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;

/**
 * The app's background work. Leaving the app (MainActivity paused) enqueues CheckUserCountersWorker, which
 * WorkManager creates through the app's worker factory (the worker takes the app's DataRepository): a user whose session
 * lapsed meanwhile has the counters read at sign-in reset, as DataRepository does without an authorized session.
 */
public class CheckUserCountersWorkerTest extends ShopAppTest {

    /** The count that the More tab's notifications row shows ("" while it shows none). */
    private static String notificationsBadge(MainActivity activity, RecyclerView menu) {
        return shownDigits(rowShowing(menu, activity.getString(R.string.more_menu_my_notifications)), R.id.title_text);
    }

    @Test
    public void leavingTheAppRunsTheCountersWorker() throws Exception {
        // the app counts a token's whole seconds left (3 of these 4) and reads the counters at sign-in only while it holds
        server.setTokenTtlSeconds(4);
        MainActivity activity = launch();
        signIn(activity);
        // the shop's data has two personal offers, unread at sign-in: the More tab counts them on its notifications row
        RecyclerView menu = MoreTab.open(activity);
        assertTrue("the counters read at sign-in", waitUntil(() -> "2".equals(notificationsBadge(activity, menu))));

        Thread.sleep(4500); // the access token lapses
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);

        assertTrue("the worker reset the counters", waitUntil(() -> "".equals(notificationsBadge(activity, menu))));
        List<WorkInfo> runs = WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosForUniqueWork("check_user_counters").get();
        assertEquals(WorkInfo.State.SUCCEEDED, runs.get(0).getState());
    }
}
