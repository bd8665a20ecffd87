package ua.com.eldera.shop.managers

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The catalogue screens' crash reports, sent through Firebase Crashlytics: the section a report
 * comes from, and errors that are caught but still worth reporting.
 */
class CrashManager private constructor() {

    private val crashlytics: FirebaseCrashlytics
        get() = FirebaseCrashlytics.getInstance()

    /** Tags the reports that follow with the section the user is in. */
    fun setSectionId(sectionId: Int) {
        crashlytics.setCustomKey(KEY_SECTION_ID, sectionId)
    }

    fun logError(error: Throwable) {
        crashlytics.recordException(error)
    }

    companion object {
        private const val KEY_SECTION_ID = "section_id"

        private val shared = CrashManager()

        fun instance(): CrashManager = shared
    }
}
