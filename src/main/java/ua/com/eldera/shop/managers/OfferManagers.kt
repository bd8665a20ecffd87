package ua.com.eldera.shop.managers

import ua.com.eldera.shop.client.FirebaseAnalyticsTracker

/** The first app's offer screens' helpers. */
object OfferManagers {

    /** Reports errors that the first app's code catches to the crash reports. */
    object ErrorLogger {
        @JvmStatic
        fun logException(e: Throwable) = FirebaseAnalyticsTracker.instance.logException(e)

        /** The offer that the screen shows goes with the crash reports that follow. */
        @JvmStatic
        fun setOfferId(offerId: Int) = FirebaseAnalyticsTracker.instance.setCrashlyticsKey("offer_id", offerId.toString())

        /** A line of what the screen was doing, kept with the crash reports that follow. */
        @JvmStatic
        fun log(message: String) = FirebaseAnalyticsTracker.instance.recordCrashlyticsLog(message)
    }
}

/** The same logger under the name that most of the first app's screens import. */
typealias ErrorLogger = OfferManagers.ErrorLogger
