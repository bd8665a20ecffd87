/*
 * Holds one premium purchase record, parcelable so it can travel between Android components, with
 * Gson mapping the lowercase status strings and the "options" key onto typed fields. Every field
 * has a default, so Kotlin also generates a no-argument constructor. statusTitleRes turns the
 * status into a string resource for display.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcelable
import androidx.annotation.StringRes
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import java.util.Date
import ua.com.eldera.shop.R

@Parcelize
data class PremiumHistory(

        val id: Int = -1,
        val orderId: Int = -1,
        val premiumId: Int = -1,
        val title: String = "",
        val termMonths: Int = 0,
        val isTrial: Boolean = false,
        val autoRenewal: Boolean = false,
        val startDate: Date? = null,
        val endDate: Date? = null,
        val status: Status? = null,
        val showAutoRenewal: Boolean = false,
        @SerializedName("options") val benefits: List<PremiumBenefit> = listOf()

) : Parcelable {

    /**
     * Gson matches each constant by its SerializedName value; a status string not listed here
     * leaves status null.
     */
    enum class Status {
        @SerializedName("unpaid") UNPAID,
        @SerializedName("active") ACTIVE,
        @SerializedName("expired") EXPIRED,
        @SerializedName("removed") REMOVED,
        @SerializedName("locked") LOCKED,
        @SerializedName("locked_newpremium") LOCKED_NEW_PREMIUM
    }

    /**
     * Yields 0 when status is null, so callers should check for 0 before resolving it as a
     * resource.
     */
    @get:StringRes
    val statusTitleRes: Int
        get() = when (status) {

            Status.ACTIVE -> R.string.premium_status_active
            Status.UNPAID -> R.string.premium_status_unpaid
            Status.EXPIRED -> R.string.premium_status_expired
            Status.REMOVED -> R.string.premium_status_removed
            Status.LOCKED -> R.string.premium_status_locked
            Status.LOCKED_NEW_PREMIUM -> R.string.premium_status_locked_new_premium
            else -> 0
        }
}
