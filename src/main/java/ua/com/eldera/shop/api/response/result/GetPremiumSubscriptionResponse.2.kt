package ua.com.eldera.shop.api.response.result

import java.util.Date

/**
 * Available only while the current time is strictly before periodEnd; expired at periodEnd itself.
 */
fun PremiumPage.UserSubscription.isAvailable(): Boolean {
    val now = Date()
    return now.time < periodEnd.time
}
