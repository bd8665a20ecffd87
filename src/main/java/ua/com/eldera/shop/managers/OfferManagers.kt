package ua.com.eldera.shop.managers

import ua.com.eldera.shop.client.FirebaseAnalyticsTracker

/** The first app's offer screens' helpers. */
object OfferManagers {

    /** Reports errors that the first app's code catches to the crash reports. */
    object ErrorLogger {
        @JvmStatic
        fun logException(e: Throwable) = FirebaseAnalyticsTracker.instance.logException(e)
    }
}
