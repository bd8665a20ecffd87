/*
 * One entry of a user's bonus activity, holding active, inactive and paid bonus counts. The
 * constructor defaults to zeros, empty strings, the current time and NONE. isOffer and isOrder
 * read the entity method enum.
 */
package ua.com.eldera.shop.api.v2.model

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
        val type: Int = 0
) {
    enum class EntityMethod {
        @SerializedName("Orders") ORDERS,
        @SerializedName("Offers") OFFERS,
        /**
         * An empty JSON string maps to NONE, the same as the default, so isOffer and isOrder are
         * then both false.
         */
        @SerializedName("") NONE
    }

    val isOffer get() = entityMethod == EntityMethod.OFFERS
    val isOrder get() = entityMethod == EntityMethod.ORDERS
}
