package ua.com.eldera.shop.client

import javax.inject.Inject
import ua.com.eldera.shop.managers.AnalyticsManager

/**
 * Stand-in for the app's client of the Criteo ad service (an ad service is not rebuilt): it hands
 * what the screens tell it to AnalyticsManager as one event a call, and sends nothing anywhere.
 */
class CriteoClient @Inject constructor() {

    /** Whether the user blocks personalised ads: 1 when blocked, 2 when not. */
    fun setBlockAds(value: Int) = AnalyticsManager.instance.record("setBlockAds", value)
}
