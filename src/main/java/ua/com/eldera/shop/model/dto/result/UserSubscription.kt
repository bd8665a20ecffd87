/*
 * Subscription period that can report whether the current moment is still before its end.
 */
package ua.com.eldera.shop.model.dto.result

import java.util.Calendar
import java.util.Date

data class UserSubscription(
        val periodStart: Date,
        val periodEnd: Date
) {
    /**
     * Only periodEnd is compared, in epoch milliseconds, so a current time equal to the end counts
     * as unavailable.
     */
    fun isAvailable(): Boolean {
        return Calendar.getInstance().time.time < periodEnd.time
    }
}
