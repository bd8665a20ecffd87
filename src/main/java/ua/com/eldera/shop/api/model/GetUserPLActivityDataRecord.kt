/*
 * Holds one bonus activity entry with bonus amounts and dates, and tells whether it points to an
 * offer or an order through its entity method.
 */
package ua.com.eldera.shop.api.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class GetUserPLActivityDataRecord(
    val activeBonus: Int = 0,
    val date: Date = Date(),
    val description: String = "",
    val entityId: String = "",
    val entityMethod: EntityMethod = EntityMethod.NONE,
    val image: String = "",
    val inactiveBonus: Int = 0,
    val paidBonus: Int = 0,
    val title: String = "",
    val type: Int = 0,
    val activeFrom: Date? = null,
    val activeTo: Date? = null
) {

    /**
     * When the entity method is NONE, both isOffer and isOrder are false.
     */
    val isOffer: Boolean
        get() = entityMethod == EntityMethod.OFFERS

    val isOrder: Boolean
        get() = entityMethod == EntityMethod.ORDERS

    /**
     * Gson maps the JSON strings Orders and Offers onto these constants through SerializedName.
     */
    enum class EntityMethod {
        @SerializedName("Orders")
        ORDERS,

        @SerializedName("Offers")
        OFFERS,

        @SerializedName("")
        NONE
    }
}
