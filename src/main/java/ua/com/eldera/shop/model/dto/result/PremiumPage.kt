/*
 * Serializable premium offer read through Gson, with price, currency, terms and options all
 * nullable, while premium_state and user_subscription map onto state and subscription.
 */
package ua.com.eldera.shop.model.dto.result

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PremiumPage(
    val id: Int?,
    val price: Int?,
    val currency: String?,
    val terms: Int?,
    val options: List<PremiumOption>?,
    @SerializedName("premium_state") val state: String,
    @SerializedName("user_subscription") val subscription: UserSubscription
) : Serializable {

    /**
     * Known premium_state strings; state is a plain String, so values outside this list still
     * deserialize.
     */
    object State {
        const val ALREADY_PAID       = "already_paid"
        const val AVAILABLE          = "available"
        const val NEED_EMAIL         = "need_email"
        const val UNAUTHORIZED       = "unauthorized_user"
        const val UNAVAILABLE        = "unavailable"
        const val WAITING_FOR_PAYMENT = "waiting_for_payment"
    }
}
