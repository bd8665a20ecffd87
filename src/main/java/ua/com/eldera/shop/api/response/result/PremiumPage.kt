/*
 * Holds one premium offer parsed from JSON: price and terms, option cards, the user's state for
 * the offer, any subscription period and contact details. Nested types implement Serializable so
 * the whole page serializes as one object.
 */
package ua.com.eldera.shop.api.response.result

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

/**
 * Every parameter has a default, so a no-argument constructor exists and a field missing from the
 * JSON keeps its default; for example, id stays -1.
 */
data class PremiumPage(
    val id: Int = -1,
    val price: Int? = null,
    val currency: String? = null,
    val terms: Int? = null,
    val options: List<PremiumOption>? = null,
    @SerializedName("premium_state") val state: State? = null,
    @SerializedName("user_subscription") val subscription: UserSubscription? = null,
    val userData: UserData = UserData()
) : Serializable {

    data class PremiumOption(
        val image: String? = "",
        val title: String? = "",
        val description: String? = ""
    ) : Serializable

    data class UserData(
        val firstName: String? = "",
        val lastName: String? = "",
        val secondName: String? = "",
        val recipientPhone: String? = ""
    ) : Serializable

    enum class State {
        @SerializedName("unavailable") UNAVAILABLE,
        @SerializedName("unauthorized_user") UNAUTHORIZED,
        @SerializedName("available") AVAILABLE,
        @SerializedName("need_email") NEED_EMAIL,
        @SerializedName("waiting_for_payment") WAITING_FOR_PAYMENT,
        @SerializedName("already_paid") ALREADY_PAID
    }

    /**
     * Both dates default to the moment the object is built.
     */
    data class UserSubscription(
        val periodStart: Date = Date(),
        val periodEnd: Date = Date()
    ) : Serializable
}
