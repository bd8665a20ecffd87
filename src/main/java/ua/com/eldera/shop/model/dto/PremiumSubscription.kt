/*
 * Tracks a subscription end date; isAvailable rechecks it against the current time on each read.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.util.Date

@Parcelize
data class PremiumSubscription(
        val endDate: Date = Date()
) : Parcelable {

    val isAvailable
        get() = Date().time < endDate.time
}
