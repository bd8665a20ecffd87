package ua.com.eldera.shop.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.repository.DataRepository;
import ua.com.eldera.shop.ui.MainActivity;

/**
 * Job 28: the app's background work. Leaving the app (MainActivity paused) enqueues CheckUserCountersWorker, which
 * WorkManager creates through the app's worker factory (the worker takes the app's DataRepository): a user whose session
 * lapsed meanwhile has the counters read at sign-in reset, as DataRepository does without an authorized session.
 */
public class CheckUserCountersWorkerTest extends ShopAppTest {

    private static int unreadPersonalOffers() {
        return DataRepository.instance.getUserCountersFlow().getValue().getPersonalOffersUnread();
    }

    @Test
    public void leavingTheAppRunsTheCountersWorker() throws Exception {
        server.setTokenTtlSeconds(2);
        MainActivity activity = launch();
        signIn(activity);
        // the shop's data has two personal offers, unread at sign-in
        assertTrue("the counters read at sign-in", waitUntil(() -> unreadPersonalOffers() == 2));

        Thread.sleep(2500); // the access token lapses
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);

        assertTrue("the worker reset the counters", waitUntil(() -> unreadPersonalOffers() == 0));
        List<WorkInfo> runs = WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosForUniqueWork("check_user_counters").get();
        assertEquals(WorkInfo.State.SUCCEEDED, runs.get(0).getState());
    }
}
