/*
 * Premium subscription response plus an availability check on a subscription's end time.
 */
package ua.com.eldera.shop.api.response.result

import java.util.Date
import ua.com.eldera.shop.api.response.RetailResponse

class GetPremiumSubscriptionResponse : RetailResponse<PremiumResult>()

/**
 * True only while the current time is strictly before periodEnd. The clock is read on every call.
 */
fun PremiumPage.UserSubscription.isAvailable(): Boolean {
    val now = Date()
    return now.time < periodEnd.time
}
