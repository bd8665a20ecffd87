package ua.com.eldera.shop.managers

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Crash reports as the child sections' screen sends them through Firebase Crashlytics: the id the
 * reports that follow carry, and errors that are caught but still worth reporting.
 */
class ErrorReporter private constructor() {

    private val crashlytics: FirebaseCrashlytics
        get() = FirebaseCrashlytics.getInstance()

    fun setUserId(id: Int) {
        crashlytics.setUserId(id.toString())
    }

    fun log(error: Throwable) {
        crashlytics.recordException(error)
    }

    companion object {
        private val shared = ErrorReporter()

        @JvmStatic
        fun getInstance(): ErrorReporter = shared
    }
}
