/*
 * Checks that SingleClickListener runs its action on the first click and ignores further clicks
 * until DELAY of looper time has passed. Each test sets a fresh listener on a view attached to a
 * newly built activity and counts how often its action runs.
 */
package app.ui.listeners

import android.app.Activity
import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import ua.com.eldera.shop.AppTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(AppTestRunner::class)
@Config(application = android.app.Application::class)
class SingleClickListenerTest {

    // The listener re-enables itself through View.postDelayed, which runs only for an attached view.
    private val view: View = Robolectric.buildActivity(Activity::class.java).setup().get().let { activity ->
        View(activity).also { activity.setContentView(it) }
    }

    @After
    fun enableClicksAgain() {
        // Runs the re-enable posted by a test's last click, so clicks aren't left off for the next
        // test.
        ShadowLooper.idleMainLooper(DELAY, TimeUnit.MILLISECONDS)
    }

    @Test
    fun clicksWithinTheDelayActOnce() {
        var clicks = 0
        view.setOnClickListener(SingleClickListener(DELAY) { clicks++ })

        view.performClick()
        view.performClick()

        assertEquals(1, clicks)
    }

    @Test
    fun aClickAfterTheDelayActsAgain() {
        var clicks = 0
        view.setOnClickListener(SingleClickListener(DELAY) { clicks++ })

        view.performClick()
        // Advances the looper by exactly DELAY, which makes the posted re-enable due, so the next
        // click counts.
        ShadowLooper.idleMainLooper(DELAY, TimeUnit.MILLISECONDS)
        view.performClick()

        assertEquals(2, clicks)
    }

    private companion object {
        /**
         * The debounce in milliseconds that both tests and the cleanup idle by.
         */
        const val DELAY = 500L
    }
}
