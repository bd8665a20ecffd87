package ua.com.eldera.shop.utils

import android.os.SystemClock

/**
 * Runs an action only if the previous one ran at least intervalMillis ago, so quick repeated taps
 * act once.
 */
class ClickDebouncer(private val intervalMillis: Long = DEFAULT_INTERVAL_MILLIS) {

    /**
     * Null until the first action runs.
     */
    private var lastActionTime: Long? = null

    fun debounce(action: () -> Unit) {
        val now = SystemClock.elapsedRealtime()
        val last = lastActionTime
        if (last == null || now - last >= intervalMillis) {
            lastActionTime = now
            action()
        }
    }

    companion object {
        const val DEFAULT_INTERVAL_MILLIS = 500L
    }
}
