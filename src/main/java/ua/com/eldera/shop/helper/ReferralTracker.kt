package ua.com.eldera.shop.helper

/**
 * Keeps the referrer of a link the app was opened with, for the affiliate postbacks.
 */
object ReferralTracker {
    fun track(url: String) {
        PostbacksHelper.INSTANCE.saveParams(url)
    }
}
